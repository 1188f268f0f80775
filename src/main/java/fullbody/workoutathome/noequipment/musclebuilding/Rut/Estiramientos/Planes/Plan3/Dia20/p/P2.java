/*
 * Runs the rest countdown shown before the second exercise of this day. It fills the shared pause
 * layout with that exercise's name, GIF and details, read from static Dia20 fields, then counts
 * down Dia20.timePause seconds in 100 ms ticks. The flags isPaused and isCanceled are shared by
 * the click handlers, the lifecycle callbacks and both timers, and a running timer stops itself on
 * the first tick that sees either flag set. timeRemaining carries the last ticked value from the
 * first timer into the one the continue button starts. Each exit, whether by the countdown
 * finishing or by an arrow button, swaps the fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause. The timers read it on each tick and
     * cancel themselves, so nothing stops a timer directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after the fragment is replaced
     * cancels itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. Continue restarts counting from here, so
     * after a pause the countdown resumes instead of starting over.
     */
    private long timeRemaining = 0;

    String  ejercicioGif, ejercicioVideo;
    String ejercicio0Name, ejercicioName,  ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is the exercise before this rest and is spoken by the left arrow. The 02
        // fields describe the exercise about to start.
        ejercicio0Name = Dia20.ejercicio01;
        ejercicioName = Dia20.ejercicio02;
        ejercicioDesc = Dia20.desc02;
        ejercicioGif = Dia20.gif02;
        ejercicioVideo = Dia20.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's alpha shape but fills it with the single dark red color. The
        // marker's height is then set to 100 pixels.
        ejerImage.setColorFilter( ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout infoEjer = (LinearLayout) view.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2)
            {
                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is pressed.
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

        //Setting
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int arithmetic before widening to long; 20 seconds gives 20000 ms.
        long timePauseTemp = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer notices it on its next tick, within
                // about 100 ms, and cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                // The "voz" preference gates every spoken prompt and counts as on when it was
                // never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick rather than
                // going on to its own onFinish and loading M2 over M1.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicio0Name;
                    ttsManager.initQueue(temp);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicioName;
                    ttsManager.initQueue(temp);
                }

                // Skips the rest of the countdown and opens the next exercise screen at once.
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(temp);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from timeRemaining. For example, with duration 20 and a
                // pause at 12400 ms, the text resumes at 12 and the bar at 62.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Scales the remaining time to 0 to 100. Duration 20 gives a divisor
                            // of 200, so 20000 ms shows 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M2());
                    }
                }.start();


            }
        });

        //Timer
        new CountDownTimer(timePauseTemp, 100) {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The "pito" preference controls the whistle and also counts as on by
                        // default.
                        if (sharedPref.getBoolean("pito", true)) {
                            SoundPool.playWhistle(getContext());
                        }
                        if (sharedPref.getBoolean("voz", true))
                        {
                            String temp = ejercicioName;
                            ttsManager.initQueue(temp);
                        }

                        // Cleared so the bar reads empty at the moment the next fragment takes
                        // over.
                        progressBar.setProgress(0);

                        loadFragment(new M2());
                    }
                }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown cancelled by onPause is not restarted here and waits
        // for the continue button.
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
        // Flags the timer so it cancels on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces whatever fragment sits in content_main of the host activity. getActivity() must
        // be non-null, so this has to run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
