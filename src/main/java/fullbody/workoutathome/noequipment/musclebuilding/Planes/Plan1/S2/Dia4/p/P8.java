/*
 * Runs a rest between two exercises of day 4 as a fragment swapped into content_main. It shows the
 * upcoming exercise from the Dia04ActTime fields numbered 08, counts the pause length down on a
 * text view and a progress bar, and replaces itself when the count ends or an arrow is tapped.
 * Pause and resume share isPaused, isCanceled and timeRemaining: a set flag makes the running
 * timer cancel at its next tick, and the continue button starts a new timer from the last
 * remaining time. Voice and whistle follow the "voz" and "pito" default preferences, which count
 * as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise seven of this day: it counts down the pause from
 * Dia04ActTime.timePause, then replaces itself with M8. Arrows jump to M7 or M8 at once.
 */
public class P8 extends Fragment {

    /**
     * Name, description, GIF and video of the upcoming exercise, read from Dia04ActTime each time
     * the view is built.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * isPaused holds the timer for a later resume, isCanceled marks a screen change; either one
     * makes the next tick cancel its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick and the start value of any resumed timer; it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise; only the left arrow uses it, as the spoken text
        // when going back to M7.
        ejercicio0Name = Dia04ActTime.ejercicio07;
        ejercicioName = Dia04ActTime.ejercicio08;
        ejercicioDesc = Dia04ActTime.desc08;
        ejercicioGif = Dia04ActTime.gif08;
        ejercicioVideo = Dia04ActTime.video08;
        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // The ejer8 slot gets a red-tinted exercise icon, with a height of 100 raw pixels set
        // before the first layout.
        ImageView ej7 = view.findViewById(R.id.ejer8);
        ej7.setImageResource(R.drawable.ic_ejercicios);
        ej7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ej7.getLayoutParams().height = 100;
        String title=ejercicioName;
        String desc=ejercicioDesc;
        String gif=ejercicioGif;
        String w=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the rest; onPause sets the same flag, and on
                // return only the continue button clears it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", w);
                startActivity(intent);
            }
        });
        TextView ProximoText = view.findViewById(R.id.textPausa);
        ProximoText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on anything but a plain integer, so timePause must hold whole seconds as
        // text.
        duration = Integer.parseInt(Dia04ActTime.timePause); // seconds
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a 20-second pause gives 20000.
        long millisInFuture = duration * 1000;
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the replace so the old timer cancels at its next tick instead of
                // running on and loading M8 over M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and goes straight to M8, speaking the exercise name
                // first.
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the outer millisInFuture so a resume runs only for what was left: a 20 s
                // pause stopped at 7300 ms gives a new 7300 ms timer with the bar restarting at
                // 7300 / 200 = 36.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration * 10 maps the remaining milliseconds onto 0 to
                            // 100: 20000 / 200 = 100 at the start, 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // After a resume the finish goes straight to M8 with no whistle or voice.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });
        // The first run covers the full pause, and its onFinish is the only one that whistles and
        // speaks the exercise name.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Natural end: whistle, spoken exercise name, cleared bar, then the switch to M8.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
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
        // onStop also stops the GIF, but only onPause holds the timer, so backgrounding the app
        // leaves the rest paused until continue is tapped.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Every screen change here, to M7 or M8, goes through this replace of content_main in the host
     * activity's support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
