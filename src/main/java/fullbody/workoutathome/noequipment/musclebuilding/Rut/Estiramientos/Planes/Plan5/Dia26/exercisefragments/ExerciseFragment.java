/*
 * Runs the first exercise of Dia26 as a countdown. It shows the exercise's name and animation,
 * starts a timer of timeSerie seconds as soon as the view is built, and mirrors the time left in a
 * text and a reversed progress bar. Pause, left, info and leaving the screen all set isPaused; the
 * running timer checks that flag on each tick and cancels itself. Continue starts a new timer from
 * the last recorded timeRemaining. When time runs out, or right is pressed, the fragment may
 * whistle, announces the next exercise's name, and replaces itself with P2 in the activity's
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P2;

public class ExerciseFragment extends Fragment {
    /**
     * Name, description, animation and video of the exercise on screen, plus the name of the one
     * after it, all read from Dia26 in onCreateView.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared between the click handlers and whichever timer is running: a timer cancels itself on
     * the first tick that sees either flag set. isCanceled is set only when skipping to the next
     * exercise.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. Continue uses it as the length of the resumed
     * countdown, and it stays 0 until the first tick records a value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds, parsed from Dia26.timeSerie. parseInt throws
     * NumberFormatException if that text is not a plain integer.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment always shows exercise one. The second exercise's name is kept only for the
        // spoken announcement before P2 takes over.
        ejercicio = Dia26.ejercicio01 ;
        desc = Dia26.desc01;
        gif = Dia26.gif01;
        video = Dia26.video01;
        ejercicioNext = Dia26.ejercicio02 ;

        TextView title = view.findViewById(R.id.titulo);

        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the info listener, so the extras carry the values read here when the
        // view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. When the user comes back it stays
                // paused until continue is pressed.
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

        duration = Integer.parseInt(Dia26.timeSerie);
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the duration field, which is why the progress formula below
                // names ExerciseFragment.this.duration.
                long duration = timeRemaining;
                long interval = 100;
                new CountDownTimer(duration, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts count as on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button does exactly what pause does: it stops the animation, may
                // announce the pause, and lets the running timer cancel itself.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so the running timer cancels itself on its next tick instead
                // of counting on after the skip.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    // The two strings are joined with no separator, so any spacing has to come
                    // from the resource text.
                    ttsManager.initQueue(text + text2);
                }

                loadFragment(new P2());

            }
        });

        // progressBar, textView and ttsManager must be assigned before the first timer starts
        // below, because its ticks write to them. The click handlers also use them, but they only
        // run after this method returns.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees mirrors it, so as the progress falls toward 0 the bar
        // empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of 30 gives a 30000 ms countdown that
        // ticks every 100 ms.
        long duration = this.duration * 1000;
        long interval = 100;
        new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing millisUntilFinished by duration times 10 gives a percentage of the
                    // full set: with duration 30, 30000 ms gives 100, 15000 ms gives 50 and 900 ms
                    // gives 3.
                    int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown, so it does not keep running while the fragment
        // is not visible.
        isPaused = true;
    }

    /**
     * The shared end of the first timer and of any resumed one. The bar is cleared, the whistle
     * plays if pito is on (the default), the next exercise is announced if voz is on, and P2
     * replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Goes through the host activity's fragment manager, so the fragment replaces itself in
        // content_main. getActivity returns null once the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
