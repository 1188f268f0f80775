/*
 * Handles the twelfth exercise of the day on a timed screen: it loads that exercise's data from
 * Dia15, plays its image and counts down Dia15.timeSerie seconds on a label and a progress bar.
 * Any pause, including opening details or onPause, only sets isPaused, and the current timer
 * notices this on its next tick and cancels itself. Continue creates another timer starting from
 * timeRemaining. A finished countdown or the right arrow moves on to P13, and the left arrow goes
 * to P12. Spoken cues and the whistle are controlled by the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P13;

public class M12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, shared by the initial timer, continue and the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick; true makes that timer cancel itself, as pausing has no direct handle on
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value from an unpaused tick; continue counts down from here.
     */
    private long timeRemaining = 0;
    String video;
    String desc;
    String gif;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 12 loads this exercise; index 13 supplies the title spoken when moving on.
        ejercicio = Dia15.ejercicio12;desc=Dia15.desc12;gif=Dia15.gif12;video=Dia15.video12;
        ejercicioNext = Dia15.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener and sent as extras.
        final String titulo_final = ejercicio;
        final String desc_final = desc;
        final String gif_final = gif;
        final String video_final = video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);

        ejer12.setImageResource(R.drawable.ic_tool_8);

        // Sets the ejer12 icon to a fixed 100 pixels high before the view is returned.
        ViewGroup.LayoutParams layoutParams = ejer12.getLayoutParams();
        layoutParams.height = 100;

        // Pauses before opening the details, so the exercise waits for continue on return.
        LinearLayout info = view.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_final);
                intent.putExtra("desc", desc_final);
                intent.putExtra("gif", gif_final);
                intent.putExtra("video", video_final);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timeSerie is not an integer string.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes the animation and starts a new timer, because the earlier one cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Saved before start, as the new ticks overwrite timeRemaining.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { cancel();
                        } else { textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60 and 30000 ms left, 30000 / 600 = 50 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                        }
                    } public void onFinish() {onCountdownFinish(); }
                }.start();

                // "voz" defaults to true, so the resume cue is spoken unless disabled.
                if ( sharedPref.getBoolean("voz", true))  {
                    String text = getResources().getString(R.string.sn_weiter); ttsManager.initQueue(text);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the animation and raises the pause flag; the timer stops on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { gifImageView.stopAnimation();
                if ( sharedPref.getBoolean("voz", true))  { String text = getResources().getString(R.string.sn_pause); ttsManager.initQueue(text);}
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags to end the timer, speaks R.string.pausa plus this exercise's title, then
        // loads P12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true;isCanceled = true;
                if ( sharedPref.getBoolean("voz", true))  {String text = getResources().getString(R.string.pausa); text = text + ejercicio;
                    ttsManager.initQueue(text);}
                loadFragment(new P12());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Skips to P13 after stopping the timer and announcing the next exercise.
        right.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { isPaused = true;isCanceled = true;
                if ( sharedPref.getBoolean("voz", true))  {String text = getResources().getString(R.string.pausa);text = text + ejercicioNext;
                    ttsManager.initQueue(text);}
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar shrinks toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached but before any click can reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 40 seconds gives 40000 ms; the timer ticks every 100 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { cancel();
                } else { textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() { onCountdownFinish(); }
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

    /**
     * The countdown stays paused after the fragment returns until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish: empties the bar, whistles if "pito" is on, announces the
     * next exercise and shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if ( sharedPref.getBoolean("voz", true))  {
            String text = getResources().getString(R.string.pausa);text = text + ejercicioNext;
            ttsManager.initQueue(text);}
        loadFragment(new P13());
    }

    /**
     * Replaces the content of R.id.content_main; getActivity() must not be null, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
