/*
 * Runs the rest pause before exercise 11, in the same way as for exercise 10. Glide plays that
 * exercise's GIF while a countdown of PainEnt04.timePause seconds drives a number and a rotated
 * circular bar. Listeners, timer ticks and onPause talk through isPaused, isCanceled and
 * timeRemaining. A flag set by a click makes the running timer cancel itself on its next tick, and
 * continuar resumes with a new timer from timeRemaining. The end of a countdown, or the left or
 * right button, has loadFragment place M10 or M11 in content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M11;

public class P11 extends Fragment {

    /**
     * Initialised in onCreateView before any listener or timer can ask it to speak.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name is PainEnt04.ejercicio10, announced when the left button returns to M10; the
     * remaining fields belong to exercise 11.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    private TextView textView;
    /**
     * Pause length in seconds from timePause. It is also the base for the progress value in
     * onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Raised by the pause and info clicks, the navigation buttons and onPause; only continuar
     * lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer left running after a replace stops itself.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; it is 0 before any tick, and
     * continuar restarts from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read only here, so PainEnt04 must hold them before this fragment
        // builds its view.
        ejercicio0Name = PainEnt04.ejercicio10;
        ejercicioName = PainEnt04.ejercicio11;
        ejercicioDesc = PainEnt04.desc11;
        ejercicioGif = PainEnt04.gif11;
        ejercicioVideo = PainEnt04.video11;

        TextView ejercicioNombreT = root.findViewById(R.id.titulo);
        ImageView img = root.findViewById(R.id.ejer11);

        ejercicioNombreT.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Highlights step 11 on the step row with a dark red tint and a 100-pixel height set
        // directly on its layout params.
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
                // The detail screen leaves the GIF and timer paused on return; continuar is needed
                // to go on.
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
        // "voz" and "pito" are looked up at each use with a default of true, so toggling them
        // mid-pause applies immediately.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause does not hold a plain
        // integer.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); //rotamos 180 grados la circunferencia
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // int multiplication widened to long; for example, 20 seconds gives 20000 ms.
        final long millisInFuture = duration * 1000; // Tiempo total del contador


        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no reference to the timer, pausing works only through the flag the timer
                // checks on each tick.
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
                // Flags go up before the replace, so the old countdown ends on its next tick
                // instead of later reaching onFinish and loading M11 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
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
                loadFragment(new M11());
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
                // A fresh timer over the saved remaining time. Its onFinish only shows M11; the
                // whistle and voice belong to the first timer's onFinish alone.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the pause left, in hundredths: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int position = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(position);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();

            }
        });

        // Starts at once when the view is created, ticking every 100 ms.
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
                // When the countdown runs out, it whistles and speaks the exercise name, clears
                // the bar, and then moves to M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        };
        cd.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility restarts just the GIF; the countdown stays stopped until continuar is
        // pressed.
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
        // Going to the background pauses the countdown as well, through the flag read in onTick.
        isPaused = true;
    }

    /**
     * Swaps the content_main fragment for the given one. getActivity() is non-null only while this
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
