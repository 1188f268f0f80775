/*
 * Drives the countdown for exercise 2, fills the screen from Dia01's static fields, and keeps the
 * name of exercise 3 for spoken announcements. onCreateView wires the info, continue, pause, back
 * and forward buttons and starts a timer that ticks every 100 ms. All timers share isPaused,
 * isCanceled and timeRemaining. A button stops the countdown by setting a flag the active timer
 * checks, and continue builds a new timer from the saved remainder. Both navigation buttons and
 * the natural end go through loadFragment, which swaps the fragment shown in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.pause.ExercisePause3Fragment;

/**
 * Timed screen for the second exercise of the day. When it finishes or is skipped forward it goes
 * to ExercisePause3Fragment, and stepping back goes to P2.
 */
public class M2 extends Fragment {
    /**
     * Series length in seconds, parsed from Dia01.timeSerie. It is used for the first timer's
     * length and as the divisor for the progress percentage, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked by each live timer on every tick, together with isCanceled. Either flag makes that
     * timer cancel itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds reported by the most recent unpaused tick, and is read by the
     * continue button.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the third exercise, spoken when this screen hands over, whether by the forward
     * button or at the end of the countdown.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation from Dia01's static fields.
        ejercicio = Dia01.ejercicio02;
        desc = Dia01.desc02;
        gif = Dia01.gif02;
        video = Dia01.video02;
        ejercicioNext = Dia01.ejercicio03;


        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot of the four values, handed to the detail screen by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is first laid out, so no relayout request is
        // needed.
        imageView.getLayoutParams().height = 100;

        LinearLayout information = view.findViewById(R.id.info);
        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Coming back restarts the GIF
                // through onStart, but the timer waits for continue.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not decimal integer text.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick. If continue is pressed before any tick,
                // timeRemaining is 0 and the new timer finishes immediately, jumping ahead to
                // ExercisePause3Fragment.
                long millis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remainder onto 0–100. With duration 45, the first tick near
                            // 45,000 ms gives 100, and 9,999 ms left gives 9999 / 450 = 22, while
                            // the label shows 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice output is on by default. Only a stored false under "voz" silences this and
                // the other spoken lines.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // The active timer notices this on its next tick, at most about 100 ms later, and
                // cancels. timeRemaining keeps the previous tick's value for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement so that this screen's timer stops on
                // its next tick and cannot also trigger the automatic advance to
                // ExercisePause3Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The resource text and the exercise name are concatenated directly, so any
                    // space between them has to be in the resource.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the back button, the flags are raised before switching screens, so the
                // old timer cancels instead of also finishing and loading a second
                // ExercisePause3Fragment.
                isPaused = true;
                isCanceled = true;
                // Announces the third exercise before moving on, the same line onCountdownFinish
                // speaks.
                if (sharedPref.getBoolean("voz", true)){String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment( new ExercisePause3Fragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it empties from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners, yet before any of them can run, since clicks reach the view
        // only after onCreateView has returned it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first timer spans the full series, for example 45 seconds as 45,000 ms.
        long millis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millis, 100) {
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
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. The countdown needs the continue button.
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
        // Setting isPaused makes the countdown cancel on its next tick whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Unlike the final exercise, this does not show the end text. It announces the next exercise
     * and moves to ExercisePause3Fragment.
     */
    private void onCountdownFinish() {
        // The final tick can land up to 100 ms early and leave the bar above 0, so it is reset
        // here.
        progressBar.setProgress(0);
        // The whistle is on by default and only a stored false under "pito" turns it off.
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)){
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }

        loadFragment( new ExercisePause3Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, because getActivity() is dereferenced.
        // replace removes the current fragment from content_main, and without a back stack entry,
        // Back will not come back to this screen. commit queues the transaction to run later.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
