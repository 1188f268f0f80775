/*
 * Runs the rest countdown for the exercise held in Ent01Activity's ...06 fields and hands over to
 * fragment M6 when the pause ends or is skipped. The countdown built in onCreateView and the one
 * made by continuar share the flags isPaused and isCanceled with the buttons and onPause. They
 * also share timeRemaining, the last remaining time. Any action that sets a flag stops a running
 * timer at its next tick. Continuar restarts the count from the saved remainder, and the arrows
 * replace the screen with M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M6;

public class Ent01PauseFragment6 extends Fragment {

    //Timer
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, updated on each tick.
     */
    private TextView textView;
    /**
     * Pause length in seconds from Ent01Activity.timePause; also sets the scale of the progress
     * value.
     */
    private int duration;
    /**
     * When true, any running timer cancels itself on its next tick; continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before they leave this screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a tick; continuar passes it to the new timer, and it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the ...05 name spoken by the back arrow; the rest describe the ...06
     * exercise on screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Data is read once from Ent01Activity's static fields at view creation.
        ejercicio0Name = Ent01Activity.ejercicio05;
        ejercicioName = Ent01Activity.ejercicio06;
        ejercicioDesc = Ent01Activity.desc06;
        ejercicioGif = Ent01Activity.gif06;
        ejercicioVideo = Ent01Activity.video06;

        TextView textViewtitulo = view.findViewById(R.id.titulo);
        textViewtitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer6 icon gets a red-dark tint and a fixed height of 100 raw pixels.
        final ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Set your desired height in pixels
        int desiredHeight = 100;
        imageView.getLayoutParams().height = desiredHeight;

        // These are captured by the anonymous info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details first stops the GIF and pauses the countdown, which then stays
                // stopped until continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);

        //get from strings
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if timePause is not an integer string.
        duration = Integer.parseInt(Ent01Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips where the falling progress is drawn from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // initialize sound
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 milliseconds.
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The countdown is not cancelled directly; it stops itself on its next tick after seeing
        // isPaused.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel at its next tick instead of running on
                // after the switch.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str2 = ejercicio0Name;
                    ttsManager.initQueue(str2);
                }
                // Back arrow: it announces ejercicio0Name and shows M5.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str2 = ejercicioName;
                    ttsManager.initQueue(str2);
                }
                // Forward arrow: the rest is skipped and M6 is shown immediately.
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // A new countdown is built from timeRemaining with both flags cleared. Its onFinish
            // goes straight to M6 without whistle or voice.
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left is computed the same way as in the initial timer.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown runs the full pause from view creation.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer has been paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Dividing by duration * 10 turns milliseconds into percent left: duration 20,
                // 5000 ms gives 5000 / 200 = 25.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // This is stored on every tick so that a later continuar knows where to restart.
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Each sound depends on its own preference, "pito" or "voz", and both default to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str2 = ejercicioName;
                    ttsManager.initQueue(str2);
                }
                // The bar is reset to empty before M6 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when visible; the timer does not restart by itself.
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
        // Pause solo lo pausa,  se mantiene los valores, solo que no sigue y
        // habria que continuar
        gifImageView.stopAnimation();
        // Any lifecycle pause, such as the detail activity covering this screen, also stops the
        // countdown at its next tick.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // This swaps content_main in the host activity and needs the fragment attached so that
        // getActivity() is non-null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
