/*
 * Runs the countdown rest before the tenth exercise of the Ent18 routine and takes that exercise's
 * name, GIF and details from static fields of Ent18Activity. A CountDownTimer ticking every 100 ms
 * updates the seconds text and a progress bar while isPaused and isCanceled are both false. Either
 * flag makes the timer cancel itself on its next tick, with the last value kept in timeRemaining.
 * The continue button starts a fresh timer from timeRemaining, and the arrows jump to M9 or M10.
 * Voice prompts and the whistle follow the voz and pito preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M9;

/**
 * Rest screen shown before the exercise whose data is read from the Ent18Activity "10" fields; it
 * counts down the pause and then replaces itself with M10.
 */
public class P10 extends Fragment {


    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a running timer stops only when it sees this on
     * a tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons together with isPaused; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from; it stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Android recreates fragments through a public no-argument constructor, so this constructor
     * must stay.
     */
    public P10() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // ejercicio09 is the previous exercise's name, spoken when the left arrow goes back to M9;
        // the other four fields describe the coming exercise.
        ejercicio0Name = Ent18Activity.ejercicio09;
        ejercicioName = Ent18Activity.ejercicio10;
        ejercicioDesc = Ent18Activity.desc10;
        ejercicioGif = Ent18Activity.gif10;
        ejercicioVideo = Ent18Activity.video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtiene la referencia al ImageView y aplica el colorFilter
        ImageView ejer11 = v.findViewById(R.id.ejer10);
        ejer11.setImageResource(R.drawable.ic_ejercicios); // Establece el drawable
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN); // Establece el color
        ejer11.getLayoutParams().height = 100;

        // Local copies that the info listener captures, so the detail screen receives the values
        // read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1  = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses the countdown but, unlike the pause button, speaks
                // nothing; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);

            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer of seconds, or parseInt throws
        // NumberFormatException; for example, "20" gives duration 20 and a 20000 ms timer.
        duration = Integer.parseInt(Ent18Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it empties from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        // Obtiene la referencia al TextView del temporizador
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds
        long timeInMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",  true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags make the current timer cancel on its next tick, so it stops after the
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",  true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M9());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",  true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M10());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",  true)){
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Continue resumes from the time left rather than the full pause; for example,
                // after a pause at 12400 ms left, the new timer runs 12400 ms.
                long newTimeInMillis = timeRemaining;

                new CountDownTimer(newTimeInMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Update the text of the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by duration*10 maps the time left onto 100 down to 0; for
                            // example, duration 20 with 5000 ms left gives 5000/200 = 25.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // A resumed timer that runs out goes straight to M10, without the whistle,
                        // the spoken name or the progress reset that the first timer does.
                        loadFragment(new M10());

                    }
                }.start();

            }
        });

        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // The text shows whole seconds by integer division, so 14999 ms left reads 14.
                if (!isPaused && !isCanceled) {
                    // Update the text of the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }


            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito",  true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",  true)){
                    String ejercicioFINISH = ejercicioName;
                    ttsManager.initQueue(ejercicioFINISH);
                }

                // Empties the bar, because the last tick may have left a small value.
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        }.start();

        return v;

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
        // Leaving the screen pauses the countdown, and onStart restarts only the GIF, so after the
        // user returns the timer stays stopped until continue is pressed.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {

        // Replaces without addToBackStack, so back does not return to this rest screen;
        // getActivity() must be non-null, so the fragment has to be attached.
        FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }


}
