/*
 * Shows the get-ready rest screen that leads into M13, titled with ejercicio13 and filled from
 * static fields of M1_2Activity, and counts down M1_2Activity.timePause seconds while the exercise
 * GIF plays. Each tick that runs while neither isPaused nor isCanceled is set refreshes the
 * seconds label and progress bar and saves the remaining milliseconds in timeRemaining; otherwise
 * the timer calls cancel() on itself. Pausing, opening the info panel or onPause sets isPaused,
 * and continuar clears both flags and starts a new timer from timeRemaining. A finished countdown
 * or the right button loads M13 into content_main through loadFragment, the left button loads M12,
 * and the "pito" and "voz" preferences gate the whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M13;

public class P13 extends Fragment {
    private TTSManager ttsManager;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Shared by both countdowns and all click handlers; timers are never stopped from outside,
     * only by seeing one of these flags on a tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick, 0 before any tick has run; continuar
     * builds its timer from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only for the voice cue when the left button goes
        // back to M12.
        ejercicio0Name = M1_2Activity.ejercicio12;
        ejercicioName = M1_2Activity.ejercicio13;
        ejercicioDesc = M1_2Activity.desc13;
        ejercicioGif = M1_2Activity.gif13;
        ejercicioVideo = M1_2Activity.video13;

        //SetName
        TextView nombreJuego = view.findViewById(R.id.titulo);
        nombreJuego.setText(ejercicioName);

        //Set Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView informacion = view.findViewById(R.id.ejer13);
        informacion.setImageResource(R.drawable.ic_ejercicios);
        informacion.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The pixel height is written to the layout params before the first layout pass, so it
        // takes effect without a relayout request.
        informacion.getLayoutParams().height = 100;

        //Ir a info ejercicios
        final String titu = ejercicioName;
        // Final copies of the fields read at creation, captured by the click listener for the
        // detail screen's extras.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View clickedView){
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView exercisePause = view.findViewById(R.id.textPausa);
        exercisePause.setText(R.string.preparate);

        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtain the duration value from M1_2Activity
        duration = Integer.parseInt(M1_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the reverse of its default direction.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration holds seconds, so 45 gives 45000 ms; timePause has to be a decimal integer
        // string or Integer.parseInt above throws NumberFormatException.
        final long time = duration * 1000;

        ImageView pauseSet = view.findViewById(R.id.pausa);
        pauseSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default when "voz" is missing from the preferences.
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so any running countdown cancels on its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicio0Name;
                    ttsManager.initQueue(title);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }
                loadFragment(new M13());
            }
        });

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer has cancelled itself, so resuming means starting a new one from
                // timeRemaining with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100L) {
                    public void onTick(long millisUntilFinished) {
                        //Sobre aqui para resumir o continuar
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));

                            // Scales remaining time to 0–100 of the full pause: with duration 45,
                            // 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //guarda tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A resumed countdown goes straight to M13, with no whistle or spoken
                        // name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        new CountDownTimer(time, 100L) {
            public void onTick(long millisUntilFinished) {
                // Update the TextView with the remaining time in seconds
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 4500 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //guarda tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }

                // The final tick rarely reaches exactly 0, so the bar is cleared before the
                // switch.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on each start while the countdown remains paused until continuar.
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
        // Backgrounding pauses the countdown at its next tick, keeping timeRemaining for
        // continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Requires an attached fragment, since getActivity() provides the fragment manager holding
        // content_main.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
