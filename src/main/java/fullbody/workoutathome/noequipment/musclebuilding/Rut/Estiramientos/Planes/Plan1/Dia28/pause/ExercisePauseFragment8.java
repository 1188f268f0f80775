/*
 * Runs the rest countdown that comes before Dia28's eighth exercise. It fills the shared pause
 * layout with exercise eight's name and GIF, read from Dia28's static fields, then counts down
 * Dia28.timePause seconds on the timer text and progress bar. The handlers, the lifecycle
 * callbacks and the timers all share the isPaused, isCanceled and timeRemaining fields. Pausing
 * sets a flag that makes the running timer cancel itself on its next tick, and continue starts a
 * fresh timer from timeRemaining. Every exit goes through loadFragment, which swaps in M7 or M8,
 * while the "voz" and "pito" preferences gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.pause;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.M8;

/**
 * Rest screen shown before the eighth exercise of Dia28; it counts down Dia28.timePause seconds,
 * then opens M8.
 */
public class ExercisePauseFragment8 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; any timer that
     * sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer that is still queued stops instead of loading a
     * fragment over the one they chose.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished written by a live tick; it stays 0 until the first tick and is the
     * start value of the timer made by continue.
     */
    private long timeRemaining = 0;

    public ExercisePauseFragment8() { }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the seventh exercise's name, which is spoken when going back to M7.
        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName = Dia28.ejercicio08;
        ejercicioDesc = Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext() , R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels; this marks the ejer8 indicator of the shared layout
        // with a tinted icon.
        image.getLayoutParams().height = 100;

        // Final locals that the info lambda captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused so the countdown halts on its next tick, then opens
        // DetailActCls with the four extras keyed titulo, desc, gif and video.
        info.setOnClickListener(v1 -> {

            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            // send our arguments to another activity
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        String timePause = Dia28.timePause;

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string such as
        // "30".
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long, so 30 becomes 30000 ms.
        long timeCount = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pauses without leaving the screen; the time left stays in timeRemaining until continue
        // is tapped.
        pause.setOnClickListener(pauseView -> {
            gifImageView.stopAnimation();
            isPaused = true;

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if (toggleVoice) {
                String pausaText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pausaText);
            }

        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the countdown stops, speaks the previous exercise's name, and goes
        // back to M7.
        left.setOnClickListener(leftView -> {

            // Handle the release event
            isPaused = true;
            isCanceled = true;

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if(toggleVoice) {
                String ejercicio0 = ejercicio0Name;
                ttsManager.initQueue(ejercicio0);

            }

            loadFragment(new M7());

        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M8, announcing its name first.
        right.setOnClickListener(rightView -> {

            // Handle the release event
            isPaused = true;
            isCanceled = true;

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if(toggleVoice) {
                String ejercicio = ejercicioName;
                ttsManager.initQueue(ejercicio);

            }

            loadFragment(new M8());

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes from timeRemaining; for example, after a pause with 12300 ms left, the new timer
        // starts at 12300 and shows 12.
        continuar.setOnClickListener(continueView -> {

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if (toggleVoice) {
                String weiterText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(weiterText);


            }
            gifImageView.startAnimation();
            // Both flags must be cleared before the new timer ticks, or its first tick would see
            // them and cancel it.
            isPaused = false;
            isCanceled = false;

            // Create a new CountDownTimer with the remaining time
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    // Same body as the first timer's tick, so the display keeps the same scale
                    // after resuming.
                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Needs duration above zero, since duration * 10 is the divisor; with
                        // duration 20 and 10000 ms left, 10000 / 200 gives 50, so the bar drains
                        // from 100 to 0.
                        int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressPercentage);

                        // Update the remaining time
                        timeRemaining = millisUntilFinished;

                    } else {
                        cancel();
                    }
                }

                // Unlike the first timer's finish, this plays no whistle and speaks no name; it
                // only loads M8.
                public void onFinish() {
                    // Handle the finish event ie exercise in real
                    loadFragment(new M8());
                }
            };

            // Start the timer
            countDownTimer.start();
        });

        // The first countdown starts as soon as the view is built and runs for timeCount ms.
        new CountDownTimer(timeCount, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division truncates, so 4900 ms shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            // Runs only if the timer was never cancelled: it plays the whistle if "pito" is on and
            // speaks the name if "voz" is on, both defaulting to true, then empties the bar and
            // opens M8.
            public void onFinish() {
                // Handle the finish event
                boolean togglePito = sharedPref.getBoolean("pito", true);
                if (togglePito){
                    SoundPool.playWhistle(getContext());
                }

                boolean toggleVoice = sharedPref.getBoolean("voz", true);
                if(toggleVoice) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);

                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays set, so the countdown stays stopped until continue
        // is tapped.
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
        // Leaving the screen, for example for DetailActCls, stops the countdown on its next tick.
        isPaused = true;
    }

    //load fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this runs only while the fragment is attached;
        // replace swaps out whatever fragment is in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
