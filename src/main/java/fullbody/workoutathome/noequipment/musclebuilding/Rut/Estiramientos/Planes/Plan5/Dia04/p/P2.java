/*
 * Runs the rest screen between Dia04's first and second exercises. It shows the upcoming
 * exercise's title and GIF, counts down Dia04.timePause seconds on a text view and progress bar,
 * then replaces itself with M2. The click handlers and the countdown share isPaused, isCanceled
 * and timeRemaining. Handlers and onPause set the flags, and a running timer cancels itself on its
 * next tick once either flag is set. The continue button clears both flags and starts a fresh
 * timer from timeRemaining, and each fragment change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M2;

// PAUSA
public class P2 extends Fragment {

    /**
     * Filled from Dia04's static fields in onCreateView: ejercicio0Name holds Dia04.ejercicio01,
     * announced when going back, and the other four describe exercise two.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; Integer.parseInt throws
     * NumberFormatException if that string is not a decimal integer.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button; while
     * true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they leave this screen, so a timer still ticking
     * stops instead of also loading a fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continue restarts from
     * here, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //setear estilos
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Marks exercise two's slot (ejer2) in the progress row by tinting it with SRC_IN and
        // setting its height to 100 pixels.
        imageView.getLayoutParams().height = 100;

        // Effectively final copies so the anonymous click listener below can capture them for the
        // detail intent's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen halts the countdown; coming back does not resume it,
                // only the continue button does.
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

        //preparaté
        TextView txtPause = (TextView) view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //cargar time pause
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Voy a usar duration en milisegundos
        long milliSeconds = duration * 1000;

        //controles
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textpause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer cancels rather than later
                // loading M2 over ExerciseTimerFragment.
                isPaused = true;
                isCanceled = true;

                // When the "voz" preference is true or unset, the previous exercise's name is
                // passed to ttsManager.initQueue.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M2());
            }
        });

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textweiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds, e.g. 12300 left shows 12 seconds on the
                // first tick; the same pause/cancel checks apply to this timer.
                new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long mili) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(mili / 1000));
                            // percent of the pause still left
                            int rest = (int) (mili / (duration*10) );
                            // Percentage left: with duration 30, mili 15000 gives 15000 / 300 =
                            // 50, and mili 29900 gives 99.
                            progressBar.setProgress(rest);
                            timeRemaining = mili;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer ends without the whistle, the announcement or the
                        // progress reset done by the first timer's onFinish.
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Starts as soon as the view is built, counting down duration seconds in 100 ms steps.
        new CountDownTimer(milliSeconds, 100L) {
            @Override
            public void onTick(long mili) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(mili / 1000));
                    // percent of the pause still left
                    int rest = (int) (mili / (duration*10) );
                    progressBar.setProgress(rest);
                    timeRemaining = mili;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Integer division leaves the last tick above 0, so the bar is cleared explicitly
                // before switching.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays set, so the countdown waits for the
        // continue button.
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
        // Setting isPaused makes the running timer cancel on its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    // <----- F R A G M E N T S ----->
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Swaps whatever fragment sits in content_main for the given one; getActivity() must be
        // non-null at this point.
        fragmentTransaction.commit(); // save the changes
    }

}
