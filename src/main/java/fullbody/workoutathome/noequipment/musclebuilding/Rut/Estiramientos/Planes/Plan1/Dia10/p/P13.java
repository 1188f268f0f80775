/*
 * Runs the rest countdown before exercise 13 of the Dia10 plan, showing that exercise's title and
 * GIF from Dia10's static fields and offering a detail screen with its description and video. A
 * timer of Dia10.timePause seconds ticks every 100 ms, writing seconds left, progress and
 * timeRemaining, and stops itself once isPaused or isCanceled is set. Pause, info and onPause set
 * isPaused; continue clears both flags and starts a new timer from timeRemaining. Finishing either
 * timer or pressing right replaces this fragment with M13; left returns to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest taken from Dia10.timePause, used for the start time and as the progress
     * divisor.
     */
    private int duration;
    /**
     * Previous exercise's name, announced when going back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True while the countdown should be stopped; only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away, so a live timer cancels itself on its next tick instead
     * of replacing the fragment again in onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the most recent active tick; continue restarts the countdown from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied once at creation, so this screen keeps these values even if Dia10's static fields
        // change later.
        ejercicio0Name = Dia10.ejercicio12;
        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView mTitulo = view.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView categoria = view.findViewById(R.id.ejer13);
        categoria.setImageResource(R.drawable.ic_ejercicios);
        int color = R.color.color_rojo_dark;
        categoria.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = categoria.getLayoutParams();
        // Only the height on the current params object changes, measured in pixels.
        lp.height = 100;
        // Captured by the info click listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details halts the GIF and the countdown; the covering activity also
                // triggers onPause, and the timer resumes only through continue.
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
        // Throws NumberFormatException if timePause is not an integer string such as "30".
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//invert rotation
        textView = view.findViewById(R.id.timer);
        // Speech must be initialised before any initQueue call below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //pause
        long time = duration*1000;

        // The flag stops the timer lazily: it cancels on its next tick, within about 100 ms,
        // leaving timeRemaining at the last displayed value.
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no saved "voz" value, speech is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSayNext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSayNext);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the old countdown from later calling loadFragment on a
                // replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textTrainNext = ejercicio0Name;
                    ttsManager.initQueue(textTrainNext);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Says this exercise's name as M13 opens.
                    String textTrainNext = ejercicioName;
                    ttsManager.initQueue(textTrainNext);
                }
                loadFragment(new M13());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textSayNext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSayNext);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer from timeRemaining, since the previous one has cancelled
                // itself; unlike the first timer, its onFinish plays no whistle and speaks no
                // name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, rounded down: 9950 ms left shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //calculate the dynamic progress of the ProgressBar
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            //set the dynamic progress to ProgressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Initial countdown of duration*1000 ms, e.g. 20000 ms for duration 20, with ticks about
        // every 100 ms.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Remaining milliseconds divided by duration*10 give a 0..100 scale; with
                    // duration 20, 5000 ms left gives 5000 / 200 = 25, and the integer division
                    // truncates.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //calculate the dynamic progress of the ProgressBar
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    //set the dynamic progress to ProgressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice both default to on; the whistle is played before the next name
                // is queued.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textTrainNext = ejercicioName;
                    ttsManager.initQueue(textTrainNext);
                }
                // Sets the bar to zero explicitly instead of trusting the last tick.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tied to visibility: onStart restarts the animation and onStop halts it, independent of
        // the timer flags.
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
        // Backgrounding pauses the countdown too; onStart restarts only the GIF, so the timer
        // waits for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one; this needs an attached
     * fragment for getActivity(), and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);//id de tu layout
        mFragmentTransaction.commit();
    }
}
