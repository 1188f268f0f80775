/*
 * Runs the rest countdown shown before exercise 15 of the Time03Act routine, then replaces itself
 * with the M15 fragment. onCreateView copies the exercise texts and the rest length from Time03Act
 * statics, fills the layout, wires the buttons and starts a countdown ticking every 100 ms.
 * Buttons, lifecycle callbacks and timer callbacks share isPaused, isCanceled and timeRemaining. A
 * flag set by a button is only acted on at the timer's next tick, when the timer cancels itself.
 * Resuming creates a new timer that starts from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M15;

@SuppressWarnings("ALL")
public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Rest length in seconds from Time03Act.timePause; the tick code also divides by it to scale
     * the progress bar.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TextView textView;

    /**
     * Name of the preceding exercise (Time03Act.ejercicio14), announced when the left button
     * returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left, right and onPause; with isCanceled it is what makes an active
     * countdown stop itself before the end.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;  // Nueva variable para rastrear si el temporizador fue cancelado
    private long timeRemaining = 0; // Agregar variable de seguimiento de tiempo restante

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once at view creation; later changes to these Time03Act fields do not reach this
        // screen.
        ejercicio0Name = Time03Act.ejercicio14;
        ejercicioName  = Time03Act.ejercicio15;
        ejercicioDesc  = Time03Act.desc15;
        ejercicioGif   = Time03Act.gif15;
        ejercicioVideo = Time03Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        int colorRes = R.color.color_rojo_dark;
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels through layout params, so the icon is 100 px on every
        // density.
        ejerImage.getLayoutParams().height = 100;

        // Copies captured at creation and handed to the detail screen by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Showing the details halts the countdown; on return onStart restarts the GIF, while the
        // countdown continues only through continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView nomP = view.findViewById(R.id.textPausa);
        nomP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer, so
        // Time03Act must have filled it before this fragment is created.
        duration = Integer.parseInt(Time03Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the active timer cancels itself on its next tick, within about 100
        // ms, keeping timeRemaining at its last value for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String reci = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reci);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising both flags lets this screen's countdown cancel itself on its next tick;
                // the previous exercise name is spoken and M14 is shown again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String reci = ejercicio0Name;
                    ttsManager.initQueue(reci);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the rest early: announces the coming exercise and opens M15 immediately,
                // with no whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String reci = ejercicioName;
                    ttsManager.initQueue(reci);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are cleared before the new timer starts, otherwise its first tick
                // would see them set and cancel it.
                if (sharedPref.getBoolean("voz",true)) {
                    String reci = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reci);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // timeRemaining is the millisUntilFinished of the last unpaused tick, e.g. 8400
                // after pausing with just over 8 s left.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown opens M15 straight away when it ends, with no whistle,
                    // speech or bar reset.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initialize the countdown timer
        new CountDownTimer(timeInMilliseconds, 100) {
            // Every 100 ms the label shows whole seconds (8400 ms shows 8) and progress is
            // millisUntilFinished / (duration * 10); with duration 20 and 10000 ms left that is
            // 10000 / 200 = 50, half the rest.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs when the full rest elapses: whistle when pito is enabled (default true), the
            // exercise name spoken when voz is enabled, the bar emptied and M15 opened.
            public void onFinish() {
                // Play the sound here when the timer finishes
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String reci = ejercicioName;
                    ttsManager.initQueue(reci);
                }
                progressBar.setProgress(0);
                // Load new fragment when timer finishes
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF only; a countdown stopped by onPause waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused makes the countdown cancel itself on its next tick, so the rest does not
     * run down in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity; this requires the
     * fragment to be attached so getActivity() is non-null, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
