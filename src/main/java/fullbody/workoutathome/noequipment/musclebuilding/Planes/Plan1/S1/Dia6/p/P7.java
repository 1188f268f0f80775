/*
 * Runs the rest countdown shown before the exercise held in the 07 fields of Dia06ActTime. It also
 * reads the 06 name as the previous exercise, and the pause length, from static fields of that
 * class. onCreateView builds the view and starts a timer that ticks every 100 ms. The pause, info
 * and arrow controls and onPause stop it only by setting the shared isPaused and isCanceled flags,
 * which each tick checks, and continuar starts a new timer from the saved timeRemaining. A
 * finished countdown or the right arrow replaces this fragment with M7, and the left arrow
 * replaces it with M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds from Dia06ActTime.timePause; it also scales the progress value on
     * each tick.
     */
    private int duration;

    /**
     * Previous exercise name, spoken when the left arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Any control that halts the countdown sets this; the next tick of a running timer sees it and
     * calls cancel() instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the arrows just before they navigate; only continuar resets it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, which is where continuar resumes; it is 0
     * before any such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 entry serves as the previous exercise and the 07 entries as the current one.
        ejercicio0Name = Dia06ActTime.ejercicio06;
        ejercicioName = Dia06ActTime.ejercicio07;
        ejercicioDesc = Dia06ActTime.desc07;
        ejercicioGif = Dia06ActTime.gif07;
        ejercicioVideo = Dia06ActTime.video07;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer7 icon dark red and sets its layout height to 100 pixels.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams iconParams = ejer7.getLayoutParams();
        iconParams.height = 100;


        // Final locals so the anonymous info listener can capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayuout = view.findViewById(R.id.info);
        // Pauses the GIF and the countdown before opening the detail screen; returning restarts
        // only the GIF through onStart, and counting resumes only with continuar.
        infoLayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw NumberFormatException, and
        // 0 would make the tick divisor duration * 10 zero.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // A single TTS instance for this view, used by every spoken prompt below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown, for example 45 seconds gives 45000.
        long sequenceTimeLeft = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Sets the flag only; the timer stops itself on its next tick, leaving timeRemaining at
        // the last counted value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts are skipped only when the voz preference is false; it defaults to
                // true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Halts the timer through both flags, says the previous exercise name and loads M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early: halts the timer the same way, says this exercise's name and loads
        // M7.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resets both flags, restarts the GIF and launches a new timer for timeRemaining rather
        // than restarting the first one.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Ticks like the first timer, but on finish it loads M7 directly, with no whistle,
                // no voice prompt and no reset of the bar.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText("" + millisUntilFinished / 1000);
                            // Share of the pause still left: with duration 45 the divisor is 450,
                            // so 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel(); // Cancel timer
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


            // Starts counting immediately when the view is built.
            new CountDownTimer(sequenceTimeLeft, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled){
                        textView.setText("" + millisUntilFinished / 1000);
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }else {
                        cancel(); // Cancel timer
                    }
                }

                public void onFinish() {

                    // At the end, the whistle sounds unless pito is false, the name is spoken
                    // unless voz is false, the bar is set to 0, and M7 takes over.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = ejercicioName;
                        ttsManager.initQueue(text);
                    }
                    progressBar.setProgress(0);
                    Fragment fragment = new M7();
                    loadFragment(fragment);
                }
            }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown waits for continuar.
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
        // Flagging a pause here makes any running timer cancel itself at its next tick after the
        // fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment and commits without adding a
     * back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
