/*
 * Runs the fifteenth and last exercise of this warm-up, taking its title, description, animation
 * and video from static fields of WaEnt07 and counting down WaEnt07.timeSerie seconds. Pause, back
 * and the info panel set shared flags that make the running countdown cancel itself on its next
 * tick, with the remaining milliseconds kept in timeRemaining so Continue can start a new timer
 * from that point. There is no forward arrow; when the count reaches zero it shows and may speak
 * the end text, then replaces itself in content_main with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.fragments.MFinal;

public class M15 extends Fragment {

    private SharedPreferences sharedPref;

    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private GifImageView gifImageView;

    /**
     * No next-exercise name is kept, because the forward arrow is hidden and finishing leads to
     * MFinal.
     */
    String ejercicio, desc, gif, video;

    private TTSManager ttsManager = null;

    /**
     * Read on every tick by each timer and set by the listeners and onPause; timeRemaining holds
     * the last live tick's milliseconds.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt07.ejercicio15;
        desc = WaEnt07.desc15;
        gif = WaEnt07.gif15;
        video = WaEnt07.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot of the fields for the info listener, taken once when the view is built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer15 = root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp.
        ejer15.getLayoutParams().height = 100;

        LinearLayout layoutInf = root.findViewById(R.id.info);
        layoutInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses animation and countdown while the detail activity is shown; only Continue
                // restarts the count.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds; parseInt throws if timeSerie is not numeric.
        duration = Integer.parseInt(WaEnt07.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from where the last live tick left off: paused at 8300 ms, the new timer
                // runs 8300 ms.
                long timeRemainingToResume = timeRemaining;


                new CountDownTimer(timeRemainingToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full length left: duration 40 gives divisor 400,
                            // so 10000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si se pausa
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself before P15 replaces this
                // fragment.
                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Hidden because no exercise follows; the only way forward is the countdown finishing.
        right.setVisibility(View.GONE);


        // Assigned before the countdown starts, since each tick writes to these views.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // inicializando tts manager object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full length in milliseconds, e.g. 40 seconds gives 40000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si se pausa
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Sets only the flag; the timer cancels itself on its next tick and onStart does not restart
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Unlike the earlier exercises, this shows and speaks the end text and stops the animation
     * before loading MFinal; the whistle still depends on "pito" (default on).
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Text to Speak
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }

        Fragment fragment = new MFinal();
        loadFragment(fragment);

    }



    /**
     * Replaces the content_main container; getActivity() must be non-null, so the fragment has to
     * still be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
