/*
 * Shows the rest countdown before exercise eleven of this day's routine. It copies names,
 * description, gif and video from the static fields of Dia02ActTime and waits
 * Dia02ActTime.timePause seconds. onCreateView wires every control and starts a countdown that
 * ticks every 100 ms. Each tick updates the seconds label and progress bar and saves
 * timeRemaining, and the shared isPaused and isCanceled flags make any running timer cancel itself
 * on its next tick. Continue builds a new timer from timeRemaining. The end of the countdown or
 * either arrow swaps in another fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * ejercicio0Name is the previous exercise (ejercicio09), spoken when the left arrow goes back.
     * The other four describe exercise ten and feed the title, gif and detail screen.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds, parsed from timePause. Integer.parseInt throws
     * NumberFormatException on a non-numeric string. The value also scales the progress bar, so
     * zero would make the progress division throw ArithmeticException.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Every timer reads isPaused and isCanceled on each tick. No timer reference is kept, so
     * setting either flag is the only way these handlers stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from this value. It stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per view creation, so later changes to the Dia02ActTime statics do not reach
        // this screen.
        ejercicio0Name = Dia02ActTime.ejercicio09;
        ejercicioName = Dia02ActTime.ejercicio10;
        ejercicioDesc =  Dia02ActTime.desc10;
        ejercicioGif = Dia02ActTime.gif10;
        ejercicioVideo = Dia02ActTime.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the gif here; onStart starts the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = (ImageView) view.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        int colorResource = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResource);
        icon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp, on the layout params the inflater already created.
        icon.getLayoutParams().height = 100;

        // Local copies for the click listener below, which captures them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details screen stops both the gif and the countdown. Nothing resumes
                // them on return, because onStart restarts only the gif, so the user presses
                // continue.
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


        //Pausa
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" (speech) and "pito" (whistle) keys both default to on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //CRONO
        duration = Integer.parseInt(Dia02ActTime.timePause); // pause duration in seconds
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotate the ProgressBar to make it start from above
        int degrees = 180;
        progressBar.setRotation(degrees);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS is initialised before any listener or timer can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, e.g. 30 gives 30000. The product is computed as an int
        // and then widened.
        long timeLeftMs = duration*1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer sees it within 100 ms and cancels, and
                // timeRemaining keeps the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick, so its onFinish does
                // not load M10 over the M9 screen.
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicio0Name;
                    // Announces the previous exercise, matching the M9 screen being loaded.
                    ttsManager.initQueue(ejercicio);
                }

                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to M10, announcing exercise ten by
                // name.
                isCanceled= true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        });
        ImageView continuar= (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer exists, so its first tick is not
                // cancelled.
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String txt = "";
                            // Whole seconds truncate, so 4999 ms shows 4.
                            long seconds = millisUntilFinished / 1000;
                            txt += seconds;
                            textView.setText(txt);

                            // Same scale as the first timer, so the bar continues from where it
                            // stopped.
                            int progreso = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer's finish just loads M10, without the whistle or spoken
                        // name that the first timer plays.
                        Fragment newFragment = new M10();
                        loadFragment(newFragment);
                    }
                };
                timer.start();
            }
        });


        // Starts at once at the full duration and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(timeLeftMs,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String txt = "";
                    long seconds = millisUntilFinished / 1000;
                    txt += seconds;
                    textView.setText(txt);

                    // Maps remaining time to 0–100. With duration 30, 30000 / 300 = 100 at start
                    // and 15000 / 300 = 50 halfway.
                    int progreso = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progreso);

                    // Saved on every running tick so continue can resume from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Only the uninterrupted first countdown plays the whistle and announces the next
                // exercise.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared before
                // leaving.
                progressBar.setProgress(0);
                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        };
        timer.start();




        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif runs only while the fragment is visible; onStop stops it.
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
        // Leaving the foreground stops the countdown at its next tick. Coming back restarts only
        // the gif, so the count stays paused until continue is pressed.
        isPaused = true;
    }
    /**
     * Replaces whatever fills content_main with the given fragment. It needs this fragment still
     * attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment newFragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, newFragment);
        fragmentTransaction.commit();

    }
}
