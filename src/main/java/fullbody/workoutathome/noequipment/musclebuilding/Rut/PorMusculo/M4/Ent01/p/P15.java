/*
 * Shows the rest period before exercise 15 of the M4_1Activity routine, counting down timePause
 * seconds while the exercise gif plays. Exercise data comes from static fields of M4_1Activity
 * when the view is created. A first CountDownTimer ticks every 100 ms, writing seconds to the
 * timer text and a percentage to the progress bar. Pause, info, the arrow buttons and onPause stop
 * it by setting isPaused or isCanceled, which each tick checks. Continuar resumes with a fresh
 * timer from timeRemaining. The end of either countdown calls loadFragment to show M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M15;

public class P15 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 14 supplies only the name the left button speaks, and exercise 15 supplies
        // everything shown. The values are read once, at view creation.
        ejercicio0Name = M4_1Activity.ejercicio14;
        ejercicioName = M4_1Activity.ejercicio15;
        ejercicioDesc = M4_1Activity.desc15;
        ejercicioGif = M4_1Activity.gif15;
        ejercicioVideo = M4_1Activity.video15;
        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color del ícono
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixel height, applied to the params object the icon already holds.
        params.height = 100;

        // Snapshots captured by the info listener and sent as extras to DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick and is not restarted when the detail screen
                // closes.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here. A value of 45 gives a 45000 ms
        // countdown and a progress divisor of 450.
        duration = Integer.parseInt(M4_1Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so its shrinking progress is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int before the result is stored as long.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer object is not cancelled directly. It sees isPaused within 100 ms and
                // cancels itself, so timeRemaining holds the resume point.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauText =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauText);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused keeps the old timer from ticking on after
                // M14 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken name is the previous exercise's, matching the fragment this
                    // button opens.
                    String plazy = ejercicio0Name;
                    ttsManager.initQueue(plazy);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String plazy = ejercicioName;
                    ttsManager.initQueue(plazy);
                }
                loadFragment(new M15());
            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauText =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resume point is the time left at the last unpaused tick, or 0 if none has
                // run yet.
                long millisTemp = timeRemaining;
                new CountDownTimer(millisTemp, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) cancel();
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the rest. With duration 45, 22500 ms
                            // left gives 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only navigation happens here, with no whistle or spoken name as in the
                        // first timer's onFinish.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every pause path relies on this check, because no handler keeps a reference to
                // the timer to cancel it.
                if (isPaused || isCanceled) cancel();
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Unset preferences default to true, so the whistle and the next exercise's name
                // play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String plazy = ejercicioName;
                    ttsManager.initQueue(plazy);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts on start. The countdown needs continuar.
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
        // Stops the countdown when the fragment leaves the foreground. The remaining time stays in
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Flags and resume time shared by the timers and the click handlers.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    /**
     * Replaces the fragment in content_main with the given one through the activity's support
     * fragment manager and commits.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
