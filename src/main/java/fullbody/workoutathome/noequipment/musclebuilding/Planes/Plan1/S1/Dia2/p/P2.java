/*
 * Shows the rest countdown that comes before the day's second exercise. It fills a pause layout
 * with that exercise's title, gif and detail data, read from static fields of Dia02ActTime, counts
 * down Dia02ActTime.timePause seconds, then swaps the main content area to M2. The pause, info,
 * back, next and continue handlers share isPaused, isCanceled and timeRemaining with the timer
 * callbacks, and a running timer stops itself on its next tick once either flag is set. Continue
 * starts a fresh timer from timeRemaining, while back and next leave early to ExerciseFragment or
 * M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, back, next and onPause; a running timer checks it on
     * every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which also leave this screen; continue clears both flags before
     * it restarts counting.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, so continue can resume from there; it stays 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise. The back button speaks it because back returns
        // to ExerciseFragment.
        ejercicio0Name = Dia02ActTime.ejercicio01;
        ejercicioName = Dia02ActTime.ejercicio02;
        ejercicioDesc = Dia02ActTime.desc02;
        ejercicioGif = Dia02ActTime.gif02;
        ejercicioVideo = Dia02ActTime.video02;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif named by Dia02ActTime.gif02 into the view whose animation the
        // lifecycle methods start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks the second icon of the exercise row in dark red to show which exercise comes next;
        // the height of 100 is raw pixels, not dp.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown, and coming back does not resume
                // it, because only continue clears isPaused.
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

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException
        // while the view is being built.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar draw its fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, for example 30 seconds gives 30000.
        long totalMillis = duration * 1000;
        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        final ImageView back = (ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // instead of loading a fragment later.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        final ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Skipping ahead speaks the upcoming exercise's name, the same prompt the timer
                // gives when it runs out.
                loadFragment(new M2());
            }
        });

        final ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingMillis = timeRemaining; // remaining time when the timer was paused
                // Resumes with a new timer for only the time left; unlike the first timer, its
                // onFinish goes straight to M2 with no whistle or voice prompt.
                new CountDownTimer(remainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Gives the remaining share of the full pause in hundredths: with
                            // duration 30, 12000 ms left gives 12000 / 300 = 40.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            // Shows whole seconds left, truncated, so 12900 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false, and then the voice
                // names the exercise about to start.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());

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
        gifImageView.stopAnimation();
        // Stops the countdown through isPaused as well as the gif, so a backgrounded screen does
        // not move on to M2; counting only picks up again after a continue click.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever sits in content_main without adding to the back stack; it needs the
        // fragment still attached, since it calls getActivity().
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
