/*
 * A rest countdown between exercises four and five. onCreateView reads the exercise fields and the
 * pause length from Dia07's static fields, shows them and starts a countdown whose ticks update a
 * seconds label and a flipped progress bar. Every timer checks the shared flags isPaused and
 * isCanceled on each tick and cancels itself once either is set. timeRemaining keeps the last
 * ticked value so the continue button can start a fresh timer from there. A finished timer, or the
 * left or right button, calls loadFragment to put another exercise screen in the host container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.StretchStepThreeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.StretchStepFourFragment;

/**
 * Pause screen shown before exercise 4 of this day. It counts down the rest time, then replaces
 * itself with StretchStepFourFragment. Left goes back to StretchStepThreeFragment and right skips
 * ahead to StretchStepFourFragment.
 */
public class P4 extends Fragment {

    /**
     * Filled in onCreateView from Dia07. ejercicio0Name holds the previous exercise's name, which
     * is spoken only when the user goes back.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds. It sets the first timer's length and is the divisor base for the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Any running timer sees it at
     * its next tick and cancels itself. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right navigation, and cleared together with isPaused by the continue
     * button.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the latest tick that passed the flag check. Continue restarts from this
     * value, so it is still 0 if no such tick ran yet.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Get Exercise Name
        ejercicio0Name = Dia07.ejercicio03;
        // Exercise four fills the screen. Exercise three's name, read just above, is used only by
        // the left button.
        ejercicioName = Dia07.ejercicio04;
        ejercicioDesc = Dia07.desc04;
        ejercicioGif = Dia07.gif04;
        ejercicioVideo = Dia07.video04;
        TextView titulo = (TextView)view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source from Dia07.gif04. Playback is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer4);
        // Marks the exercise-four icon with the dark red tint and sets its layout height to 100
        // pixels.
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height=100;

        // Final copies captured by the info listener, taken once when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is open. onPause sets the same flag,
                // so on return the timer stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar parámetros a la siguiente actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView text = (TextView)view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a whole number, so
        // the view is never returned.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar draws from the opposite side while its value falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, a timePause of "30" gives 30000.
        long duracion = duration * 1000;



        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The running timer cancels itself at its next tick. timeRemaining keeps the value
                // from the tick before, ready for continue.
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });



        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the running countdown cancel itself at its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise three, the screen being returned to.
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new StretchStepThreeFragment());

            }
        });


        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skips the rest of the pause and opens exercise four at once.
                loadFragment(new StretchStepFourFragment());

            }
        });



        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, because its ticks would
                // otherwise cancel it immediately. A paused timer has already cancelled itself, so
                // this one carries on from timeRemaining.
                isCanceled = false;

                long duracionActual =  timeRemaining;
                CountDownTimer timer = new CountDownTimer(duracionActual, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(""+ millisUntilFinished / 1000);
                            // Same remaining-percentage formula as the first timer.
                            int counter = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(counter);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This finish only navigates. Unlike the first timer, it plays no whistle,
                        // says nothing and does not reset the bar.
                        loadFragment(new StretchStepFourFragment());
                    }
                };

                timer.start();


            }
        });


        // The first countdown starts as soon as the view is built and runs for the full pause
        // length.
        new CountDownTimer(duracion, 100) {


            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(""+ millisUntilFinished / 1000);
                    // Remaining time as a percentage. With duration 30 the divisor is 300, so
                    // 15000 ms left gives 50 and 30000 ms gives 100.
                    int counter = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(counter);

                    timeRemaining = millisUntilFinished;


                } else {
                    cancel();
                }


            }


            public void onFinish() {

                // "pito" also defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                progressBar.setProgress(0);


                loadFragment(new StretchStepFourFragment());

            }


        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible again, even though the countdown
        // stays halted until continue is pressed.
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
        // Leaving the screen also stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * getActivity() must return an activity, so this works only while the fragment is attached. It
     * is called from timers and from click handlers.
     */
    public void loadFragment(Fragment fragment) {
        // Create new transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }

}
