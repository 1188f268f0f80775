/*
 * Drives one timed exercise screen. It takes ejercicio11, desc11, gif11, video11 and ejercicio12
 * from static fields of M04Act, shows the name and the animated GIF, and counts down
 * M04Act.timeSerie seconds, refreshing a seconds label and a progress bar every 100 ms. The pause,
 * continue, back, forward and info controls never touch a timer directly. They set isPaused or
 * isCanceled, which the running timer checks on each tick before cancelling itself, and continue
 * builds a new timer from the saved timeRemaining. A completed count goes through
 * onCountdownFinish, which optionally whistles and speaks before loading P12 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P12;

public class M11 extends Fragment {

    //GifView
    private GifImageView gifImageView;

    //PlayExercise
    private TTSManager ttsManager = null;
    /**
     * Copied from M04Act in onCreateView; ejercicioNext (ejercicio12) is spoken only when moving
     * forward or when the count finishes.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * True after pause, the info tap, onPause or either navigation button; only continue resets
     * it, and while it is true a ticking timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward just before they replace this fragment; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the latest unpaused tick, which continue uses as its new timer
     * length; it is 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    //Count & Pito
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, from Integer.parseInt on M04Act.timeSerie in onCreateView; a
     * non-integer text throws NumberFormatException there. It also divides remaining time into a
     * progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //TTSManager & Exercise
        ejercicio = M04Act.ejercicio11;
        desc = M04Act.desc11;
        gif = M04Act.gif11;
        video = M04Act.video11;
        ejercicioNext = M04Act.ejercicio12;

        //Set exercise name in TextView
        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        //GifView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured as locals now, so the info listener sends these values regardless of later
        // field changes.
        String titulo = ejercicio, desc1 = desc, gif1 = gif, video1 = video;
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout lyt_vai = view.findViewById(R.id.info);
        // Stops the GIF and pauses before showing DetailActCls; since isCanceled is untouched, the
        // count resumes only through continue.
        lyt_vai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Stop & Pause
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        //Pito
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Time Serie
        duration = Integer.parseInt(M04Act.timeSerie);

        // CONTINUAR
        ImageView mana = view.findViewById(R.id.continuar);
        // The old timer has cancelled itself after seeing a flag, so continue clears the flags and
        // starts a new one of timeRemaining ms.
        mana.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            //Resume from the time remaining
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Remaining share in percent: with duration 45 the divisor is 450, so 9000
                        // ms left gives 20 and 45000 gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };

            countDownTimer.start();
            // TTS
            if (sharedPref.getBoolean("voz", true)) {
                String txt_continuar = getResources().getString(R.string.sn_weiter);
                // ttsManager is created only later in onCreateView, but no click can arrive before
                // that method returns.
                ttsManager.initQueue(txt_continuar);
            }
        });

        // PAUSE
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String txt_pausa = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(txt_pausa);
            }
            isPaused = true;
        });

        // VLTAR
        ImageView vltar = view.findViewById(R.id.left);
        vltar.setOnClickListener(v -> {
            // Setting both flags stops the timer on its next tick; the announcement joins the
            // pausa string and the current name with nothing between, then P11 is loaded.
            isPaused = true;
            isCanceled = true;
            // TTS
            if (sharedPref.getBoolean("voz", true)) {
                String txt_voltar = getResources().getString(R.string.pausa);
                String txt_ejercicio_atual = ejercicio;
                ttsManager.initQueue(txt_voltar + txt_ejercicio_atual);
            }
            loadFragment(new P11());
        });

        // VAI
        ImageView vai = view.findViewById(R.id.right);
        vai.setOnClickListener(v -> {
            // Mirrors back but speaks ejercicioNext and loads P12, which is also where a finished
            // countdown goes.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String txt_vai = getResources().getString(R.string.pausa);
                String txt_ejercicio_proximo = ejercicioNext;
                ttsManager.initQueue(txt_vai + txt_ejercicio_proximo);
            }
            loadFragment(new P12());
        });

        // Pitando
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking fill retreats toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 45 gives 45000 ms, which at 100 ms per tick is
        // about 450 ticks.
        long totalTimeInMillis = duration * 1000; // duration em segundos
        long interval = 100; //In milliseconds

        CountDownTimer countDownTimer = new CountDownTimer(totalTimeInMillis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // No handler holds this timer, so this is how pause, info, onPause and
                    // navigation actually stop it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Triggered when the countdown finishes
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    //GifView
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation, for example on return from DetailActCls; the count still
        // needs continue.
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
        // Going to the background pauses the count as well as the GIF.
        isPaused = true;
    }

    //Finish & Pito
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Each cue plays unless its preference ("pito" for the whistle, "voz" for speech) is
        // stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // TTS
        if (sharedPref.getBoolean("voz", true)) {
            String txt_voltar = getResources().getString(R.string.pausa);
            String txt_ejercicio_atual = ejercicioNext;
            ttsManager.initQueue(txt_voltar + txt_ejercicio_atual);
        }
        loadFragment(new P12());
    }

    /**
     * Swaps the given fragment into content_main through the host activity, so this fragment must
     * still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        // create new fragment and transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace whatever is in the fragment container view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
