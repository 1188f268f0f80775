/*
 * Shows the rest screen before the thirteenth exercise of this stretching day, with the same flow
 * used for exercise twelve. Text, GIF and video come from Dia24's static fields, and the rest
 * length comes from Dia24.timePause in seconds. A 100 ms CountDownTimer updates the seconds label
 * and the progress bar. The buttons change the shared isPaused and isCanceled flags, which make
 * the timer cancel itself, and they save timeRemaining so continue can start a new timer from
 * there. Finishing or skipping loads M13, and the back arrow loads M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, back, skip or onPause; each tick of a running timer checks it and
     * cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and skip so a timer still alive after the fragment swap cancels itself;
     * continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds from an unpaused tick; it is 0 until the first tick and
     * seeds the timer started by continue.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds exercise 12's name for the back arrow; the rest belong to exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Indexes 12 and 13 here must agree with the M12 and M13 fragments used by the buttons and
        // timers.
        ejercicio0Name = Dia24.ejercicio12;
        ejercicioName = Dia24.ejercicio13;
        ejercicioDesc = Dia24.desc13;
        ejercicioGif = Dia24.gif13;
        ejercicioVideo = Dia24.video13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imgBack = rootView.findViewById(R.id.ejer13);
        imgBack.setImageResource(R.drawable.ic_ejercicios);
        // The ejer13 icon gets the exercises drawable, recolored dark red with SRC_IN.
        imgBack.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgBack.getLayoutParams();
        // Sets 100 pixels, not dp, on the layout params before the first layout pass.
        layoutParams.height = 100;

        // Final copies let the info listener capture the exercise details.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout imageButton = rootView.findViewById(R.id.info);

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it stays paused after return
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Passing variables to the new activity
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPauza = rootView.findViewById(R.id.textPausa);
        textPauza.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; a string that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotate the ProgressBar by 180 degrees
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds with int arithmetic, so 25 seconds becomes 25000.
        final long[] duration1 = new long[1];
        duration1[0] = duration * 1000;

        ImageView pausaButton = rootView.findViewById(R.id.pausa);

        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets the flag only; the running timer notices it within 100 ms and cancels
                // itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaLeft = rootView.findViewById(R.id.left);
        // Back goes to M12 and says the previous exercise's name if voice prompts ("voz", default
        // true) are enabled.
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView pausaRight = rootView.findViewById(R.id.right);
        // Skip moves straight to M13 and speaks its name, without the whistle the normal finish
        // plays.
        pausaRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuarButton = rootView.findViewById(R.id.continuar);

        // Starts a new timer from timeRemaining after clearing both flags, since a paused timer
        // has already cancelled itself and cannot be restarted.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: with a 10 s pause, duration*10 is 100, so
                            // 4000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M13 silently, with no whistle and no spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole rest, started as soon as the view is created.
        new CountDownTimer(duration1[0], 100) {
            @Override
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
            @Override
            public void onFinish() {
                // Whistle and voice both default to on when the "pito" and "voz" preferences have
                // never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();
        // Marks the countdown paused when the fragment leaves the foreground; onStart resumes only
        // the GIF, not the timer.
        isPaused = true;
    }

    /**
     * Reemplaza el contenido principal por el fragmento especificado
     *
     */
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment so getActivity is available; the commit swaps the
        // content_main container to the given fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
