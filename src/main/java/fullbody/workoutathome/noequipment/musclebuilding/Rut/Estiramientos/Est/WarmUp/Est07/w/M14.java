/*
 * Runs the fourteenth exercise of the warm-up sequence, taking its title, description, animation
 * and video from static fields of WaEnt07 and counting down WaEnt07.timeSerie seconds. Every
 * countdown reads the isPaused and isCanceled flags on each tick and cancels itself once either is
 * set, while storing the remaining milliseconds in timeRemaining so Continue can start a new timer
 * from there. Pause, the info panel and onPause all stop the count this way; the back arrow
 * reloads P14, and both the forward arrow and a finished count move on to P15 after optional
 * whistle and speech.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P15;

public class M14 extends Fragment {

    private SharedPreferences sharedPref;

    /**
     * Seconds per exercise; also used as the base of the progress divisor duration * 10.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;

    /**
     * State read by every tick of every timer this fragment starts, and written by the listeners
     * and onPause.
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

        ejercicio = WaEnt07.ejercicio14;
        desc = WaEnt07.desc14;
        gif = WaEnt07.gif14;
        video = WaEnt07.video14;

        ejercicioNext = WaEnt07.ejercicio15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener; fixed at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer14 = root.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, not dp.
        ejer14.getLayoutParams().height = 100;

        LinearLayout layoutInf = root.findViewById(R.id.info);
        layoutInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts animation and countdown before the detail activity covers this screen;
                // nothing restarts the count on return except Continue.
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

        // parseInt throws if timeSerie is not a whole number.
        duration = Integer.parseInt(WaEnt07.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The saved value from the previous timer's last live tick; a new timer object is
                // started because the old one cancelled itself.
                long timeRemainingToResume = timeRemaining;


                new CountDownTimer(timeRemainingToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration 20 gives divisor 200, so 5000 ms left
                            // shows 25.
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

                // Set after the speech is queued; the running timer stops on its next tick, within
                // about 100 ms.
                isPaused = true;
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself rather than keep updating
                // this fragment after it is replaced.
                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });



        // Must be found before the timer below starts, because each tick writes to progressBar and
        // textView.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // inicializando tts manager object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full length in milliseconds: 20 seconds gives 20000.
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
     * Setting isPaused stops the countdown on its next tick; onStart only restarts the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Shared finish path for both timers: clears the bar, whistles if "pito" is on, names the next
     * exercise if "voz" is on, then shows P15.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Text to Speak
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }



    /**
     * Replaces the content_main container; requires getActivity() to be non-null, so the fragment
     * must be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
