/*
 * Shows the rest countdown before the eighth exercise of this day and then moves on to M8. It
 * fills the shared pause layout with that exercise's title and GIF from the static fields of
 * Dia03, and starts a countdown of Dia03.timePause seconds. The fields isPaused, isCanceled and
 * timeRemaining are shared between the click handlers and the timers. A running timer checks the
 * two flags on each tick and cancels itself. timeRemaining keeps the last shown time so the
 * continue button can start a new timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.exercises.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back;
     * the other four describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * isPaused is cleared only by the continue button; isCanceled is set when the user jumps to
     * another fragment.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It starts at 0, so pressing continue before
     * any tick has run starts a timer of length 0.
     */
    private long timeRemaining = 0;

    public P8(){}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio07;
        ejercicioName = Dia03.ejercicio08;
        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // The ejer8 marker is tinted dark red so that this step's marker stands out in the shared
        // layout.
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels, not dp, so the marker's physical size changes with
        // screen density.
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout lnmas = view.findViewById(R.id.info);
        lnmas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The GIF restarts in onStart when the user comes back from the detail screen, but
                // the countdown stays stopped until continue is pressed.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Default preferences hold the "voz" and "pito" flags read below; each is treated as on
        // when it is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds, and a non-numeric value throws
        // NumberFormatException here; for example, "30" gives a timer of 30000 ms.
        duration = Integer.parseInt(Dia03.timePause);
        (progressBar = view.findViewById(R.id.progressBar)).setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int arithmetic before it is widened to long, so it wraps only
        // above about 2,147,483 seconds.
        final long timer = (duration * 1000);

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(aux);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of carrying on after this fragment is replaced by M7.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String aux = ejercicio0Name;
                    ttsManager.initQueue(aux);
                }

                loadFragment(new M7());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise and skips the rest of the pause.
                    String aux = ejercicioName;
                    ttsManager.initQueue(aux);
                }

                loadFragment(new M8());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(aux);
                }

                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer covers only the stored remaining time; for example, pausing with
                // 12400 ms left starts a 12400 ms timer.
                long timeLeftUntilFinished = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeLeftUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a share of the full pause. With duration
                            // 30, 15000 ms left gives 15000 / 300 = 50, and the start gives 100. A
                            // duration of 0 would make this integer division throw.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle or voice cue
                        // and leaves the bar at its last value.
                        loadFragment(new M8());
                    }
                };
                timer.start();
            }
        });

        // Starts the main countdown as soon as the view is built. Ticks are requested every 100
        // ms, but the text shows whole seconds truncated, so 12900 ms shows 12.
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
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
                // The whistle and the exercise name are each gated by their own preference and
                // play before the switch to M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String aux = ejercicioName;
                    ttsManager.initQueue(aux);
                }

                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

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
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown through the shared flag; it resumes only
        // through the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the hosting activity. The fragment must be
     * attached, because this goes through getActivity(). The transaction is not added to the back
     * stack, so Back does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
