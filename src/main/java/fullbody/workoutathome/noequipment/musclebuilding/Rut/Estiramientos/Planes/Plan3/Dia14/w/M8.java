package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P9;

/**
 * Shows exercise 8 of Dia14 with a countdown; back opens P8, next or the end of the countdown
 * opens P9.
 */
public class M8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Either flag makes the running timer cancel itself on its next tick. Only continue clears
     * them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Every tick of the running timer writes this, and only continue reads it. It stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio08;
        desc = Dia14.desc08;
        gif = Dia14.gif08;
        video = Dia14.video08;
        ejercicioNext = Dia14.ejercicio09;
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF del ejercicio
        Glide.with(this).load(gif).into(gifImageView);

        ImageView expand = view.findViewById(R.id.ejer8);
        expand.setImageResource(R.drawable.ic_tool_8);
        // Only the height changes. The width keeps its layout value.
        ViewGroup.LayoutParams params = expand.getLayoutParams();
        // Establece el nuevo alto en píxeles
        params.height = 100;

        LinearLayout linearLayoutName = view.findViewById(R.id.info);
        linearLayoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The listener reads the fields directly, so no final copies are needed.
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // The listeners and onCountdownFinish read this, so it must be set before any of them
        // runs.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Initialisiere die Dauer mit der Anzahl der Sekunden
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView button = view.findViewById(R.id.continuar);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Before the first tick timeRemaining is still 0, so continuing that early starts
                // a timer that ends at once.
                startCountDownTimer(timeRemaining);

                // The "voz" and "pito" preferences default to true, so voice and whistle play
                // until turned off.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView TextViewPause = view.findViewById(R.id.pausa);

        TextViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The GIF stops at once, but the countdown stops only on the timer's next tick,
                // within 100 ms.
                isPaused = true;
            }
        });

        ImageView ir_atras = view.findViewById(R.id.left);

        ir_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the switch so that the running timer cancels itself on
                // its next tick and does not call onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // Going back announces this exercise's own name, not the next one.
                    ttsManager.initQueue(text + name);
                }
                // Cargar el nuevo fragmento
                loadFragment(new P8());
            }
        });

        ImageView nextWrk = view.findViewById(R.id.right);

        nextWrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                // Cargar el nuevo fragmento
                loadFragment(new P9());
            }
        });

        // onTick uses progressBar and textView, so both are assigned before the first timer
        // starts.
        progressBar = view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so that the bar shrinks from the opposite side as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // ttsManager is created after the click listeners are set, but they only run once the view
        // is shown, by which point it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Dauer in Millisekunden umwandeln
        long durationInMillis = duration * 1000;
        // The first run uses the full duration; later runs start from timeRemaining through
        // startCountDownTimer.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer cannot be stopped from outside, so each tick checks the flags and
                // cancels itself; the ticks after a pause still leave timeRemaining as last set.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Truncates to whole seconds. For example, 15999 ms shows "15".
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Progress is a 0-100 share of the time left: with duration 30, at 15000 ms
                    // left this gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each tick so that continuing resumes from the last shown value, at
                    // most one 100 ms tick behind.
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
        // Pausing here stops the timer when the screen leaves the foreground; the user resumes it
        // with the continue button.
        isPaused = true;
    }

    /**
     * Uses the same tick and finish logic as the first timer in onCreateView, so change both
     * together. Each call starts a new, independent timer.
     */
    private void startCountDownTimer(long millisInFuture) {
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Runs only when a countdown ends without being paused or canceled; it resets the bar, plays
     * the cues and moves on to P9.
     */
    private void onCountdownFinish() {
        // The last tick can come up to 100 ms before the end, so the bar is cleared here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        // Next and the natural end both lead to P9.
        loadFragment(new P9());
    }

    /**
     * Swaps the fragment inside content_main without adding to the back stack, so Back does not
     * return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() runs the replace asynchronously. It throws IllegalStateException once the
        // activity has saved its state.
        fragmentTransaction.commit(); // save the changes
    }

}
