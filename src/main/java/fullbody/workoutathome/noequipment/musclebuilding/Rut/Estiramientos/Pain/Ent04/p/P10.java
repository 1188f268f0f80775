/*
 * Runs the rest pause before exercise 10. It reads that exercise's name, description, GIF and
 * video from static fields of PainEnt04, plays the GIF with Glide, and counts down
 * PainEnt04.timePause seconds as a number and a circular bar. The click listeners, timer ticks and
 * onPause share isPaused, isCanceled and timeRemaining. A pause, info or navigation click sets a
 * flag, and the running timer cancels itself on its next tick; continuar then starts a new timer
 * from the saved timeRemaining. When a countdown ends, or left or right is pressed, loadFragment
 * puts M9 or M10 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments.M9;

public class P10 extends Fragment {

    /**
     * Created and initialised in onCreateView before any listener or timer can queue speech
     * through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name holds PainEnt04.ejercicio09, which is spoken when the left button goes back
     * to M9; the other four fields describe exercise 10.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    private TextView textView;
    /**
     * Pause length in seconds. It also sets the scale for the progress value computed in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info clicks, the left and right buttons, and onPause. Only continuar
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still ticking after navigation cancels
     * itself instead of updating a replaced view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first such tick,
     * and continuar starts its timer from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // PainEnt04's static fields must already be filled when this view is created, since they
        // are read only here.
        ejercicio0Name = PainEnt04.ejercicio09;
        ejercicioName = PainEnt04.ejercicio10;
        ejercicioDesc = PainEnt04.desc10;
        ejercicioGif = PainEnt04.gif10;
        ejercicioVideo = PainEnt04.video10;

        TextView ejercicioNombreT = root.findViewById(R.id.titulo);
        ImageView img = root.findViewById(R.id.ejer10);

        ejercicioNombreT.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks step 10 on the step row: the exercise icon tinted dark red, with its height set to
        // 100 pixels through its layout params.
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the GIF and the countdown; coming back does not
                // resume them, so continuar must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", title);
                detail.putExtra("desc", desc);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // The "voz" and "pito" flags are read from these preferences at each use, both defaulting
        // to true, so a change made mid-pause takes effect at once.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); //rotamos 180 grados la circunferencia
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int and then widened to long; for example, 30 seconds gives 30000 ms.
        final long millisInFuture = duration * 1000; // Tiempo total del contador


        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The timer is not kept in a field, so pausing only sets the flag and lets the
                // timer cancel itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the replace so the old countdown stops on its next
                // tick rather than reaching onFinish and loading M10 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        final ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer over the saved remaining time. Its onFinish only moves on to M10,
                // without the whistle and voice that the first timer's onFinish plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time in hundredths of the pause: with duration 30,
                            // 12000 ms left gives 12000 / 300 = 40.
                            int position = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(position);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();

            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer cd = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!(isPaused || isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int position = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(position);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // At the natural end it whistles and speaks the exercise's name, empties the bar,
                // and then shows M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        cd.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused
        // until continuar is pressed.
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
        // Leaving the foreground also pauses the countdown, through the flag checked in onTick.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. getActivity() is only
     * non-null while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
