/*
 * Runs the timed screen for one exercise of the Dia17 plan. It reads the fourth exercise's name,
 * description, gif and video, and the fifth exercise's name, from static fields of Dia17, then
 * counts down Dia17.timeSerie seconds. Each tick updates a number and a progress bar and stores
 * the remaining milliseconds in timeRemaining. The pause button, the detail screen and onPause
 * only set isPaused, and the running timer cancels itself on its next tick; the continue button
 * starts a fresh timer from timeRemaining. When the count ends, or left or right is pressed,
 * optional speech plays and loadFragment swaps in a P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P5;

public class ExerciseTimerFourFragment extends Fragment {

    /**
     * Assigned in onCreateView before the first timer starts, because every tick writes to this
     * bar and to the text view below.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia17.timeSerie; it sets the first timer's
     * length and the divisor in the progress formula.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, detail, navigation and onPause; a timer that sees it true on a tick cancels
     * itself, so a pause takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button; the continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused, and the starting value for
     * the continue button's new timer; it is 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fourth exercise's data plus the fifth exercise's name, read once each time the view is
        // created.
        ejercicio = Dia17.ejercicio04;
        desc = Dia17.desc04;
        gif = Dia17.gif04;
        video = Dia17.video04;
        ejercicioNext = Dia17.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the detail click listener, which captures these values as they were
        // when the view was built.
        String titu, des, g, v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written into the existing params object.
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        //SET HEIGHT
        params.height = 100;
        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the gif and flags a pause; the countdown stops
                // on its next tick and only resumes through the continue button.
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

        // Default preferences hold the "voz" (speech) and "pito" (whistle) switches; every read
        // below treats a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, so view creation fails for such a value.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by building a new timer from the saved remaining time with a 100 ms
                // interval argument; the earlier timer cancelled itself on a paused tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percent of the full length still left:
                            // with duration 30, 15000 ms gives 15000 / 300 = 50, and 30000 ms
                            // gives 100.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks save the remaining time, so a later resume does
                            // not count time spent paused.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ticks arriving after a pause or cancel stop this timer instead of
                            // updating the display.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks only when "voz" is on; ttsManager is created further down in
                // onCreateView, before any click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar );
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and marks the pause; the timer itself stops on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this screen's timer cancels itself on its
                // next tick instead of running out and calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the current exercise's name after the pausa string.
                    String proximo = ejercicio;
                    ttsManager.initQueue(pausa + proximo);
                }

                P4 paused4 = new P4();
                loadFragment(paused4);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String proximo = ejercicioNext;
                    ttsManager.initQueue(pausa + proximo);
                }

                // Moves forward to a new P5, after announcing the next exercise's name.
                P5 paused5 = new P5();
                loadFragment(paused5);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar reversed, so the falling progress value empties it
        // from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // The first countdown runs duration * 1000 ms, e.g. 30 s becomes 30000 ms, with a 100 ms
        // interval argument.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shown as whole seconds rounded down: 14999 ms displays 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible again, though a paused countdown
        // stays paused until continue is pressed.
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
        // Leaving the foreground flags a pause so the countdown halts on its next tick rather than
        // running on in the background.
        isPaused = true;
    }

    /**
     * Called when a timer reaches its end: empties the bar, plays the whistle if "pito" is on,
     * speaks the pausa string with the next exercise's name if "voz" is on, then shows a new P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        P5 paused5= new P5();
        loadFragment(paused5);
    }
    /**
     * Replaces whatever is in R.id.content_main with the given fragment and commits; getActivity()
     * must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
