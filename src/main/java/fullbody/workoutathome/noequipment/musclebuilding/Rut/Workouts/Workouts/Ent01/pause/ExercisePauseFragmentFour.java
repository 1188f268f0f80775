/*
 * Runs the rest countdown between the third and fourth exercises of the Ent01 routine, then hands
 * over to the next screen. Exercise data is copied from static fields of Ent01Activity when the
 * view is built, and the pause length comes from Ent01Activity.timePause. The click handlers,
 * lifecycle callbacks and timers share two flags, isPaused and isCanceled; setting either one
 * makes a running timer cancel itself on its next 100 ms tick. timeRemaining keeps the last ticked
 * value so the continue button can start a fresh timer from there. Each way off this screen goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M4;

/**
 * Rest screen shown before the fourth exercise. It counts down Ent01Activity.timePause seconds and
 * then replaces itself with M4. Previous goes to M3 and next goes
 * to M4.
 */
public class ExercisePauseFragmentFour extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it is also the base of the divisor used for the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; later assignments to the Ent01Activity statics do not reach this screen
        // until the view is created again.
        ejercicio0Name = Ent01Activity.ejercicio03;
        ejercicioName = Ent01Activity.ejercicio04;
        ejercicioDesc = Ent01Activity.desc04;
        ejercicioGif = Ent01Activity.gif04;
        ejercicioVideo = Ent01Activity.video04;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer4);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The ejer4 marker gets the exercise icon, a dark red tint and a fixed height of 100
        // pixels, set through its existing layout params.
        ejer1.getLayoutParams().height = 100;

        //LISTENER DETAIL
        final String titu = ejercicioName;
        // Final locals so the anonymous listener below can capture the current exercise's details.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout detail = (LinearLayout) v.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true; //WE HAVE TO PAUSE THE VIEW TO FORCE THE CANCEL

                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v2);

                // The detail activity covers this screen, so onPause also runs, and after
                // returning the countdown stays stopped until continue is tapped.
                startActivity(detailAct);
            }
        });

        TextView pausa = (TextView) v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Default preferences hold the "voz" and "pito" switches; both count as on when they were
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent01Activity.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half a turn so the bar shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30 second pause this is 30000 ms.
        long calc = duration * 1000;

        //BUTTON PAUSE
        ImageView iv_pause = (ImageView) v.findViewById(R.id.pausa);
        iv_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels, while
                // timeRemaining keeps the value to resume from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        //BUTTON PREVIOUS
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so any live timer cancels on its next tick instead of running
                // on behind the new fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to, not the current one.
                    String departureVoice = ejercicio0Name;
                    ttsManager.initQueue(departureVoice);
                }

                loadFragment(new M3());
            }
        });

        //BUTTON NEXT
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String departureVoice = ejercicioName;
                    ttsManager.initQueue(departureVoice);
                }

                // Skipping ahead opens the same screen the countdown would have opened.
                loadFragment(new M4());
            }
        });

        //CONTINUAR BUTTON REANUDACIÓN DE LA PAUSA
        ImageView cont = (ImageView) v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;

                long tmp = timeRemaining;

                // A new timer is needed because the earlier one cancelled itself; its total is
                // whatever was left, for example 12400 ms after pausing with 12.4 s to go.
                new CountDownTimer(tmp, 100) {

                    @Override
                    public void onTick(long millisRemaining) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + (millisRemaining / 1000));
                            // Same percentage formula as the main counter, still measured against
                            // the full pause length rather than the resumed part.
                            int progress = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the main counter's finish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        //COUNTER
        CountDownTimer START = new CountDownTimer(calc, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Do ticks when is NOT paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer
                } else {
                    // Integer division truncates, so with 2900 ms left the label shows 2.
                    textView.setText("" + millisUntilFinished / 1000);

                    // Calculate progress in percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value set here is the percent of the pause still left: with a 30 second
                    // pause and 15000 ms left, 15000 / (30 * 10) = 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String departureVoice = ejercicioName;
                    ttsManager.initQueue(departureVoice);
                }

                // Empties the bar, since the last tick can leave a small leftover value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        // Started inside onCreateView, so the countdown begins as soon as the view is created,
        // before onStart.
        START.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation; a countdown stopped by onPause is resumed by the continue
        // button, not here.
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
        // Leaving the screen stops the countdown on its next tick; isCanceled is left as it was.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment sits in content_main; the fragment must be attached, because
        // getActivity() supplies the fragment manager.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
