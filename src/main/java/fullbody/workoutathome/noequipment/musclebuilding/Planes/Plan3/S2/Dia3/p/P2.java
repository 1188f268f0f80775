/*
 * Runs a rest countdown between two exercises of this day. It reads the exercise names,
 * description, GIF and video from static fields of Dia03ActTime and shows the upcoming exercise
 * while the time runs down. The click listeners and both timers share the flags isPaused and
 * isCanceled and the field timeRemaining. A listener only sets a flag, the running timer sees it
 * on its next tick and cancels itself, and the continue button starts a fresh timer from the last
 * saved remainder. Every way off the screen goes through loadFragment, which swaps the next
 * fragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the second exercise of this day. It counts down Dia03ActTime.timePause
 * seconds, then replaces itself with M2; the arrows jump back to ExerciseTimerFragment or forward to M2.
 */
public class P2 extends Fragment {

    /**
     * Created in onCreateView and used by each listener and by the first timer's finish to queue
     * spoken text.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia03ActTime.timePause; it also sets the divisor that
     * turns remaining milliseconds into a progress percentage.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; any timer that sees it true on a tick
     * cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before the fragment is replaced, so no timer keeps
     * driving this screen's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the exercise before this rest; the other four describe the one that
     * follows it.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc,ejercicioGif, ejercicioVideo;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise's name, spoken when the left arrow goes back.
        ejercicio0Name = Dia03ActTime.ejercicio01;
        ejercicioName = Dia03ActTime.ejercicio02;
        ejercicioDesc = Dia03ActTime.desc02;
        ejercicioGif = Dia03ActTime.gif02;
        ejercicioVideo = Dia03ActTime.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer2 icon with a red tint and a height of 100 pixels.
        ImageView repe = (ImageView) view.findViewById(R.id.ejer2);
        repe.setImageResource(R.drawable.ic_ejercicios);
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        repe.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);
        int height = 100;
        ViewGroup.LayoutParams params = repe.getLayoutParams();
        params.height = height;

        // Final copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Halts the countdown while the detail screen is open; it does not resume by
                // itself, only through the continue button.
                isPaused = true;
                Intent ainfo = new Intent(getContext(), DetailActCls.class);
                ainfo.putExtra("titulo", titu);
                ainfo.putExtra("desc", des);
                ainfo.putExtra("gif", g);
                ainfo.putExtra("video", v);
                startActivity(ainfo);
            }
        });

        TextView nextejer = (TextView) view.findViewById(R.id.textPausa);
        nextejer.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Precondition: timePause holds a positive whole number of seconds; parseInt throws
        // NumberFormatException on any other text.
        duration = Integer.parseInt(Dia03ActTime.timePause); // duraction in seconds
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView =(TextView) view.findViewById(R.id.timer);

        // init tts
        ttsManager= new TTSManager();
        ttsManager.init(getContext());

        // Full rest in milliseconds; a timePause of 30 gives 30000.
        final long timeTimer = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;
                // Speech is on unless the voz preference is false; every spoken line in this class
                // is guarded the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
            }
        });

        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap, so the running timer cancels itself on its
                // next tick instead of touching views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ac = ejercicio0Name;
                    ttsManager.initQueue(ac);

                }
                // Going back returns to the timing screen of the previous exercise.
                loadFragment(new ExerciseTimerFragment());

            }
        });
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ac = ejercicioName;
                    ttsManager.initQueue(ac);

                }
                loadFragment(new M2());

            }
        });
        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);

                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the remainder saved by the last unpaused tick; pausing with 12400
                // ms left restarts a 12400 ms countdown.
                long currentTime = timeRemaining;
                new CountDownTimer(currentTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left. With duration 30 and 12400 ms
                            // remaining, 12400 / 300 = 41.
                            int newtime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(newtime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves on without the whistle
                        // or the spoken exercise name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown over the full rest, started as soon as the view is built.
        new CountDownTimer(timeTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int newtime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newtime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the pito preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ac = ejercicioName;
                    ttsManager.initQueue(ac);

                }
                // Empties the bar so it does not stay at its last tick's value before M2 takes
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
        // Only the GIF restarts here. isPaused is not cleared, so after a pause the countdown
        // waits for continue.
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
        // Makes the running timer cancel itself on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment, and the transaction commits
     * asynchronously. The fragment must still be attached, since this reaches the activity's
     * support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
