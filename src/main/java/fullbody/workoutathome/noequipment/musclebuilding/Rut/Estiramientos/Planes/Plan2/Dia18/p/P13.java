/*
 * Runs a timed pause before exercise 13: it shows that exercise's name and GIF, counts down the
 * pause length, then puts fragment M13 into R.id.content_main. onCreateView copies the exercise
 * data and the pause length from static fields of Dia18, wires the buttons and starts the first
 * countdown. isPaused, isCanceled and timeRemaining are shared by every handler and timer:
 * handlers set the flags, the running timer cancels itself on its next tick, and continuar starts
 * a new timer from the saved time. Voice cues play unless the "voz" preference is stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.w.M13;

public class P13 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, left, right and onPause. While it is true, each tick cancels its timer
     * instead of updating. onStart leaves it set, so only continuar resumes.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons, which leave this screen. Only
     * continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, which continuar resumes from. It is 0 before any
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia18.ejercicio12 and is spoken when the left button returns to M12.
     * The rest describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; the animation is started and stopped through the lifecycle
        // methods and the handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks R.id.ejer13, the only icon this screen changes, with the red tint and a height of
        // 100 pixels.
        ImageView img1 = view.findViewById(R.id.ejer13);
        img1.setImageResource(R.drawable.ic_ejercicios);
        img1.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img1.getLayoutParams().height=100;

        // Local copies captured by the info listener, holding the Dia18 values read when the view
        // was created.
        final String titu = ejercicioName;
        final String info = ejercicioDesc;
        final String startImg = ejercicioGif;
        final String endImg = ejercicioVideo;

        LinearLayout desc = view.findViewById(R.id.info);
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused before the detail screen opens, and stays paused after
                // returning until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", info);
                intent.putExtra("gif", startImg);
                intent.putExtra("video", endImg);
                startActivity(intent);
            }
        });

        TextView prepare = view.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the shrinking progress is drawn.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first timer; for example, 45 s gives 45000.
        long countDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused =true;
                // The cue plays unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first means the running timer cancels on its next tick
                // instead of updating a view that is being replaced.
                isPaused =true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to fragment M12.
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused =true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Resumes with a new timer from timeRemaining. For example, 7800 ms left restarts
                // the label at 7.
                gifImageView.startAnimation();
                isPaused =false;
                isCanceled =false;
                long timeRemainingMillis = timeRemaining;
                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer below.
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Goes straight to M13, skipping the whistle, the voice cue and the
                        // progress reset that the first timer's onFinish performs.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(countDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 44950 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent remaining: with duration 45, 45000 ms gives 100, 22500 gives 50 and
                    // 0 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored so continuar can resume from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The last shown value and timeRemaining stay frozen at the last running tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false; the voice then names the
                // exercise before M13 replaces this screen.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment becomes visible, but the countdown waits for
        // continuar.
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
        // Moving out of the foreground pauses the countdown, so the timer cancels itself on its
        // next tick.
        isPaused =true;
    }
    /**
     * Replaces the fragment in R.id.content_main with the given one and commits. Every exit from
     * this screen uses it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
