/*
 * Two countdown timers, four buttons and the lifecycle callbacks share the isPaused, isCanceled
 * and timeRemaining fields. Code that wants the countdown stopped sets a flag, and the timer
 * cancels itself on its next 100 ms tick. The continue button then builds a new timer from the
 * saved timeRemaining. Exercise 05's details come from static Dia14 fields. Voice prompts go
 * through a TTSManager and depend on the "voz" preference, and the closing whistle comes from
 * SoundPool and depends on "pito". Every screen change runs through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.fragments.StretchTimerFragment5;

/**
 * Rest screen shown before exercise 05 of Dia14. The countdown runs for Dia14.timePause seconds,
 * then the screen moves on to StretchTimerFragment5. Left goes back to M4 and right skips ahead to
 * StretchTimerFragment5.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia14.timePause; multiplied by 1000 it gives the first timer's length,
     * and multiplied by 10 it is the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, left, right or onPause sets this; the next timer tick then cancels that
     * timer and leaves the display frozen.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons raise this, so the countdown stops before the fragment is
     * swapped out; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick that updated the display, starting at 0; continue
     * starts its timer from here.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise, spoken when the left button goes back; the others
     * describe exercise 05.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Pulls 04 as the back target and 05 as the upcoming exercise from static Dia14 fields on
        // every view creation.
        ejercicio0Name = Dia14.ejercicio04;
        ejercicioName = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source; onStart, onStop and the buttons control playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer5 marker of the shared pause layout with the tinted exercise icon.
        ImageView ejercicioView = view.findViewById(R.id.ejer5);
        ejercicioView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioView.getLayoutParams();
        // The height is in pixels and is not scaled for density.
        params.height = 100;

        // Copies that the info click lambda captures and sends as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout clase = view.findViewById(R.id.info);

        // Stops the GIF and pauses the countdown before opening DetailActCls with this exercise's
        // title, description, GIF and video; when the user comes back, only continue restarts the
        // timer.
        clase.setOnClickListener(v13 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView countDownStartMessage = view.findViewById(R.id.textPausa);
        countDownStartMessage.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar draw in the reverse direction as progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        long mills = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises isPaused; the active timer sees it on its next tick and cancels,
        // which keeps timeRemaining for continue.
        pausa.setOnClickListener(context -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String is_push = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(is_push);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Stops the countdown through both flags, speaks exercise 04's name and goes back to M4.
        left.setOnClickListener(context -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String is_push = ejercicio0Name;
                ttsManager.initQueue(is_push);
            }
            loadFragment(new M4());
        });
        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early: the countdown is stopped, exercise 05's name is spoken and
        // StretchTimerFragment5 is shown.
        right.setOnClickListener(context -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String is_push = ejercicioName;
                ttsManager.initQueue(is_push);
            }
            loadFragment(new StretchTimerFragment5());
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, because a cancelled timer is not restarted. Both
        // flags are cleared so that timer survives its first tick.
        continuar.setOnClickListener(context -> {

            if (sharedPref.getBoolean("voz", true)) {
                String is_push = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(is_push);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the pause. With duration 20, 5000 ms left gives 5000
                        // / 200 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                // A resumed countdown that runs out moves on without the whistle or voice prompt.
                public void onFinish() {
                    loadFragment(new StretchTimerFragment5());
                }
            }.start();
        });

        // The first countdown starts immediately when the view is built, covering the whole pause
        // at a 100 ms interval.
        new CountDownTimer(mills, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 999 ms already displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // Runs only if no flag cancelled the timer. It plays the whistle and speaks the name
            // when enabled, empties the bar, then shows StretchTimerFragment5.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String is_push = ejercicioName;
                    ttsManager.initQueue(is_push);
                }
                progressBar.setProgress(0);
                loadFragment(new StretchTimerFragment5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible; the countdown state is left
        // unchanged.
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
        // Leaving the foreground raises isPaused, so the timer cancels on its next tick and must
        // be resumed with continue.
        isPaused = true;
    }

    /**
     * Swaps the content_main container to the given fragment and commits. It needs getActivity()
     * to return the host activity, so it only works while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}// fin class
