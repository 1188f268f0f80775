/*
 * Shows one timed exercise of a sequence and moves on when its countdown ends. onCreateView copies
 * ejercicio05, desc05, gif05, video05 and the next name ejercicio06 from static fields of
 * Dia03ActTime, fills the layout, and starts a countdown of timeSerie seconds. That countdown
 * updates a timer label and a progress bar every 100 ms. Pause, info, navigation and onPause only
 * raise flags; the live timer reads them on each tick and cancels itself, and continue starts a
 * new timer from timeRemaining. The countdown's end and the right button load P6, and the left
 * button loads P5, each with optional whistle or speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.pause.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {
    /**
     * Set length in seconds, taken from Dia03ActTime.timeSerie; it sizes the first countdown and
     * is the divisor in every progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, left, right and onPause, and cleared only by continue; every tick of
     * a live timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right just before this fragment is replaced, so a timer still
     * ticking stops instead of running on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until a tick runs and is the start
     * value for the continue button's timer.
     */
    private long timeRemaining= 0;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    private GifImageView gifImageView;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia03ActTime.ejercicio05;
        desc  = Dia03ActTime.desc05;
        gif = Dia03ActTime.gif05;
        video = Dia03ActTime.video05;

        ejercicioNext = Dia03ActTime.ejercicio06;

        TextView textViewTitulo = root.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String detailTxt = desc;
        String gifTxt = gif;
        String videoS = video;
        ImageView muestra = root.findViewById(R.id.ejer5);
        muestra.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = muestra.getLayoutParams();
        // Editing the existing params object before the first layout pass gives the icon a height
        // of 100 pixels without a separate requestLayout call.
        params.height = 100;


        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Detener el GIF
                // Only the flag is set; the countdown stops on its next tick and stays stopped
                // after the user returns, until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise data under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", detailTxt);
                intent.putExtra("gif", gifTxt);
                intent.putExtra("video", videoS);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time_Serie = Dia03ActTime.timeSerie;
        // timeSerie must be plain decimal integer text, or parseInt throws NumberFormatException
        // here; it must also be positive, because duration * 10 is a divisor on every tick.
        duration = Integer.parseInt(time_Serie);

        ImageView btn_continue = root.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();  // Iniciar el GIF
                isPaused = false;
                // Both flags are cleared before the new timer exists, so its first tick runs; a
                // new timer is made on each press and repeats the tick and finish logic of the one
                // in onCreateView.
                isCanceled = false;

                // Resume from the remaining time
                new CountDownTimer(timeRemaining, 100){
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000L));
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks, so a later continue starts from the
                            // last value the user saw.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No timer is kept in a field; each one stops itself here once either
                            // flag is set.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Read in the voz parameter
                if(sharedPref.getBoolean("voz", true)){
                    // The voz preference defaults to true, so the cue is spoken unless it has been
                    // stored as false.
                    String word2 = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(word2);
                }
            }
        });


        ImageView btn_pause = root.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Detener el GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String word2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word2);
                }
                // The flag is raised after the cue is queued; the timer itself stops on its next
                // tick.
                isPaused = true;
            }
        });

// Asegurarse de que los demás listeners respetan el estado de isPaused y isCanceled
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word2 = getResources().getString(R.string.pausa);
                    String dato = ejercicio;
                    // The cue is the pausa string joined directly to the current exercise name,
                    // with no separator added.
                    ttsManager.initQueue(word2 + dato);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word2 = getResources().getString(R.string.pausa);
                    String dato = ejercicioNext;
                    // Here the cue names the next exercise, ejercicio06, as onCountdownFinish also
                    // does.
                    ttsManager.initQueue(word2 + dato);
                }
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees while its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are attached, which is enough because clicks can only arrive
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        int totalTime = duration * 1000; // duration en milisegundos
        // This timer starts only after textView, progressBar and ttsManager are assigned, since
        // its callbacks use all three.
        new CountDownTimer(totalTime, 100){
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000L));
                    // Example with duration 30: the divisor is 300, so 30000 ms left gives 100,
                    // 15000 gives 50 and 299 gives 0.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through the continue button.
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
        // Starting DetailActCls or leaving the app pauses the fragment, so the timer also stops on
        // its next tick.
        isPaused = true;
    }

    /**
     * Run from either timer's onFinish: it zeroes the bar, plays the whistle when pito is on
     * (default true), speaks the pausa cue with the next exercise name when voz is on, then loads
     * P6 like the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
            if (sharedPref.getBoolean("voz", true)) {
                String word2 = getResources().getString(R.string.pausa);
                String dato = ejercicioNext;
                ttsManager.initQueue(word2 + dato);
            }
        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    /**
     * Swaps whatever fragment is in content_main for the given one; with no addToBackStack, back
     * navigation does not return here. getActivity() must be non-null, so the fragment has to be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
