/*
 * Runs the rest countdown before exercise three of this workout day, showing its name and GIF and
 * letting the user pause, resume, open details, go back or skip. The length comes from
 * Dia03ActTime.timePause in seconds. A timer ticking every 100 ms updates the seconds label and
 * progress bar and saves what is left in timeRemaining. The buttons only set the shared isPaused
 * and isCanceled flags, and a running timer cancels itself on its next tick once it sees either
 * flag; continue starts a new timer from timeRemaining. The end of a countdown or a skip loads M3
 * into content_main, back loads M2, and whistle and speech follow the "pito" and "voz"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown between exercise two and exercise three; it counts down Dia03ActTime.timePause
 * seconds and then replaces itself with M3.
 */
public class ExerciseThreePauseFragment extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue on this screen is queued through
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * These two flags are the only link between the click handlers and any running timer: handlers
     * set them, each tick reads them, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, also used as the divisor that turns milliseconds left into a
     * percentage.
     */
    private int duration;
    private TextView textView;

    /**
     * Milliseconds left at the last unpaused tick; continue restarts from here. It is still 0
     * until the first tick runs, so pressing continue before that starts a timer with no time
     * left.
     */
    private long timeRemaining = 0;
    String ejercicio0Name; //para la izquierda, ejercicio anterior
    String ejercicioName;
    String ejercicioDesc; //pasa al DetailActCls
    String ejercicioGif;
    String ejercicioVideo;


    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //recoge los string de Dia03ActTime
        View parentHolder = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is only spoken by the back button; the other four values
        // describe exercise three and feed both this screen and the detail screen.
        ejercicio0Name = Dia03ActTime.ejercicio02;
        ejercicioName = Dia03ActTime.ejercicio03;
        ejercicioDesc = Dia03ActTime.desc03;
        ejercicioGif = Dia03ActTime.gif03;
        ejercicioVideo = Dia03ActTime.video03;

        ((TextView)parentHolder.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = parentHolder.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        // The ejer3 indicator is tinted and set to 100 high; layout params take raw pixels, so the
        // size varies with screen density.
        ImageView ejer3 = parentHolder.findViewById(R.id.ejer3);

        ejer3.setImageResource(R.drawable.ic_ejercicios);

        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        //los mismos strings que recibe el DetailActCls
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = parentHolder.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pausing here stops the countdown on its next tick; coming back from the detail
                // screen does not restart it, the user must press continue.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent cIntent = new Intent(getContext(), DetailActCls.class);
                cIntent.putExtra("titulo", title); //envia el string al DetailActCls
                cIntent.putExtra("desc", description);
                cIntent.putExtra("gif", gif);
                cIntent.putExtra("video", video);
                startActivity(cIntent);
            }
        });

        TextView textPausa = parentHolder.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //SharedPreferences usados para pones audios o no
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer, and a value
        // of 0 would make the progress division in the timers throw ArithmeticException.
        duration = Integer.parseInt(Dia03ActTime.timePause);

//-------------------------------------------------------------------------------------------//

        progressBar =  parentHolder.findViewById(R.id.progressBar);

        //Empieza la barra al lado izquierdo
        progressBar.setRotation(180);

        textView =  parentHolder.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiply is done in int and widened afterwards; for example 30 seconds gives 30000
        // ms.
        long totalTime = duration * 1000; //para pasar de segundos a miliseconds

        //para el gif y el contador
        ImageView pause = parentHolder.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();
                // Only the flag changes here; the timer notices it within 100 ms and cancels
                // itself, leaving timeRemaining at its last value for continue.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mString);
                }
            }
        });

        //Vuelve al ejercicio anterior
        ImageView left = parentHolder.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment swap so this screen's timer stops on its
                // next tick instead of running on after another screen is shown.
                isPaused = true;
                isCanceled = true; //cancela el timer para que no siga y repita

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = ejercicio0Name; //llama al ejercicio anterior
                    ttsManager.initQueue(mString);
                }

                loadFragment(new M2());

            }
        });

        //Va al siguiente ejercicio
        ImageView right = parentHolder.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same as back: stop this timer first, then jump straight to exercise three
                // without waiting for the rest to end.
                isPaused = true;
                isCanceled = true; //cancela el timer para que no siga y repita

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = ejercicioName;   //llama al ejercicio siguiente
                    ttsManager.initQueue(mString);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = parentHolder.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mString);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                //recoge el timer y lo renueva con CountDownTimer
                long timeRemaining = ExerciseThreePauseFragment.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //trabaja los tiempos restantes
                            int progress = (int)(millisUntilFinished/(duration * 10));

                            // progress is the percentage of the rest still left: with 30 seconds
                            // and 15000 ms left, 15000 / (30 * 10) = 50.
                            progressBar.setProgress(progress); //renueva el count down a medio ejercicio
                            ExerciseThreePauseFragment.this.timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            cancel();
                        }
                    }
                    // Unlike the first timer, this finish plays no whistle, speaks nothing and
                    // leaves the bar as it was before loading M3.
                    @Override
                    public void onFinish() {

                        //se acaba la pausa y empieza el ejercicio
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; the label shows whole seconds
        // rounded down, so 2999 ms reads 2.
        new CountDownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused  && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //trabaja los tiempos restantes
                    int progress = (int)(millisUntilFinished/(duration * 10));

                    progressBar.setProgress(progress); //renueva el count down

                    ExerciseThreePauseFragment.this.timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // Both sound preferences count as on when they have never been saved.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    String mString = ejercicioName; //llama al ejercicio siguiente
                    ttsManager.initQueue(mString);
                }

                progressBar.setProgress(0); //Vacia el progressbar antes de salir del fragmento

                //se acaba la pausa y empieza el ejercicio
                loadFragment(new M3());


            }
        }.start();

        return parentHolder;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen, for example to the detail activity, pauses the countdown so it does
        // not keep running unseen.
        isPaused = true;
    }

    /**
     * Swaps whatever fragment is in R.id.content_main for the given one. getActivity() requires
     * this fragment to still be attached, and commit() applies the change asynchronously rather
     * than immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment); //Cambia solo el content_main
        fragmentTransaction.commit(); // save the changes
    }
}
