/*
 * Runs the rest pause that leads into Dia28's ninth exercise. It takes exercise nine's title,
 * description, GIF and video from Dia28 and shows the title and GIF. It then counts down
 * Dia28.timePause seconds on a text timer and a progress bar. The timers, the click handlers and
 * onPause coordinate only through isPaused, isCanceled and timeRemaining: a set flag makes the
 * live timer cancel itself on its next tick, and continue builds a new timer from the saved time.
 * Moving on or back goes through loadFragment to M9 or M8, with spoken cues gated by "voz" and the
 * finishing whistle by "pito".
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.M9;

/**
 * Rest screen shown before the ninth exercise of Dia28; it counts down Dia28.timePause seconds,
 * then opens M9.
 */
public class ExercisePauseFragment9 extends Fragment {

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
     * True after pause, info, left, right or onPause, and reset only by continue; a ticking timer
     * that reads it stops itself.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, so a still-running timer cannot load a fragment after the user
     * has navigated.
     */
    private boolean isCanceled = false;

    /**
     * Holds the millisUntilFinished of the latest live tick; it is 0 before any tick, and continue
     * starts its timer from it.
     */
    private long timeRemaining = 0;

    public ExercisePauseFragment9() { }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the eighth exercise's name, which is spoken when going back to
        // M8.
        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext() , R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels; this highlights the ejer9 marker in the shared layout.
        image.getLayoutParams().height = 100;

        // Final locals that the info lambda captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Halts the countdown on its next tick and opens DetailActCls with titulo, desc, gif and
        // video extras.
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

        // Throws NumberFormatException unless timePause holds a plain integer such as "25".
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int before widening, so 25 seconds becomes 25000 ms.
        long timeCount = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Stops the GIF and countdown but keeps timeRemaining, and says the sn_pause text if "voz"
        // is on.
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
        // Stops the countdown through both flags, speaks the eighth exercise's name, and returns
        // to M8.
        left.setOnClickListener(leftView -> {

            // Handle the release event
            isPaused = true;
            isCanceled = true;

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if(toggleVoice) {
                String ejercicio0 = ejercicio0Name;
                ttsManager.initQueue(ejercicio0);

            }

            loadFragment(new M8());

        });

        ImageView right = view.findViewById(R.id.right);
        // Leaves the pause early for M9, speaking exercise nine's name first.
        right.setOnClickListener(rightView -> {

            // Handle the release event
            isPaused = true;
            isCanceled = true;

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if(toggleVoice) {
                String ejercicio = ejercicioName;
                ttsManager.initQueue(ejercicio);

            }

            loadFragment(new M9());

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Speaks sn_weiter if "voz" is on, then restarts the GIF and counts on from timeRemaining;
        // with 8400 ms saved, the new timer starts there and shows 8.
        continuar.setOnClickListener(continueView -> {

            boolean toggleVoice = sharedPref.getBoolean("voz", true);
            if (toggleVoice) {
                String weiterText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(weiterText);


            }
            gifImageView.startAnimation();
            // Cleared first, because the new timer's first tick would otherwise see the flags and
            // cancel it.
            isPaused = false;
            isCanceled = false;

            // Create a new CountDownTimer with the remaining time
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // duration must not be zero, since duration * 10 is the divisor; with
                        // duration 25 and 5000 ms left, 5000 / 250 gives 20, so the bar shrinks
                        // from 100 to 0.
                        int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressPercentage);

                        // Update the remaining time
                        timeRemaining = millisUntilFinished;

                    } else {
                        cancel();
                    }
                }

                // The resumed timer only loads M9, with no whistle or name announcement.
                public void onFinish() {
                    // Handle the finish event ie exercise in real
                    loadFragment(new M9());
                }
            };

            // Start the timer
            countDownTimer.start();
        });

        // Starts right away while the view is built and runs for timeCount ms.
        new CountDownTimer(timeCount, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds by truncating division, so 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            // Reached only if no flag cancelled the timer: it plays the whistle and speaks the
            // name when their preferences (default true) allow, empties the bar, and opens M9.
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
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continue is tapped,
        // because onPause left isPaused set.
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
        // Going to DetailActCls or leaving the app stops the countdown on its next tick.
        isPaused = true;
    }

    //load fragment
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is dereferenced; the fragment in
        // content_main is replaced by the one given.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
