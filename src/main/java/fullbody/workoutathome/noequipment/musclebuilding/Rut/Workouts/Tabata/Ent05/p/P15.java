/*
 * Runs the rest countdown before exercise 15 of the Tabata05Act routine. When the view is built it
 * reads that exercise's name, description, GIF, video and the pause length from static fields on
 * Tabata05Act. onCreateView starts a countdown whose ticks update a seconds label and a progress
 * bar and record timeRemaining. Pausing, opening the details screen or the host pausing sets
 * isPaused, and the running countdown cancels itself on its next tick. The continue button starts
 * a new countdown from timeRemaining. When a countdown ends, or the right arrow is tapped, the
 * fragment is replaced with M15; the left arrow replaces it with M7. Spoken cues and the whistle
 * follow the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise.M7;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, taken from Tabata05Act.timePause; it also serves as the
     * divisor when progress is computed.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are shared by the click handlers, the lifecycle callbacks and every
     * countdown; a countdown that finds either one true on a tick cancels itself instead of
     * updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Name spoken when the left arrow is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining =0;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Tabata05Act must have filled these static fields before this view is created; they are
        // read only once, here.
        ejercicio0Name =Tabata05Act.ejercicio07;
        ejercicioName = Tabata05Act.ejercicio15;
        ejercicioDesc = Tabata05Act.desc15;
        ejercicioGif = Tabata05Act.gif15;
        ejercicioVideo = Tabata05Act.video15;

        TextView tv;
        tv = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The shared pause layout holds several exercise indicators, and this fragment restyles
        // only ejer15: it sets the icon, tints it dark red and sets its height to 100 pixels.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout verInfo = view.findViewById(R.id.info);//"VER INFO"
        // Opening the details stops the GIF and sets isPaused, so the countdown stops at its next
        // tick; nothing resumes it on return, and the user has to press continue.
        verInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
             }
        });

        TextView textView2 = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.textPausa);
        textView2.setText(fullbody.workoutathome.noequipment.musclebuilding.R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Tabata05Act.timePause);
        progressBar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // Must be initialised before any listener or timer callback calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, 20 becomes 20000.
        long tiempo= duration *1000;

        ImageView tvpause = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);//"PAUSA"
        // Pause does not cancel the timer directly; it only sets isPaused, so the countdown stops
        // itself within one 100 ms tick and timeRemaining keeps its last live value.
        tvpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView tvleft = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);//"Izquierda"
        tvleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the still-running countdown cancels itself on its next
                // tick, since the fragment is swapped out right away.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nombre07 = ejercicio0Name;
                    ttsManager.initQueue(nombre07);
                }
                loadFragment(new M7());
             }
        });

        ImageView tvright = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);//"Derecha"
        tvright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nombre1 = ejercicioName;
                    ttsManager.initQueue(nombre1);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);//"Continuar"
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time, not the full pause; for example, with duration 20
                // and 8000 ms saved, the first ticks show about 7 and progress near 40.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si isPaused o isCanceled es true
                            cancel();
                        }
                    }
                    // A resumed countdown that runs out only loads M15, with no whistle or
                    // announcement, unlike the first countdown.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }
        });


        // First countdown over the full pause, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 9999 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration*10 gives hundredths of the pause
                    // left; for example, duration 20 with 15000 ms left gives 15000 / 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si isPaused o isCanceled es true
                    cancel();
                }
            }

            // On a natural end it whistles, announces the coming exercise, empties the bar, then
            // switches to M15.
            public void onFinish() {
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF, for example after returning from the details screen; the countdown
        // stays paused until continue is pressed.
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
        // Sets isPaused so the countdown cancels on its next tick; no lifecycle callback here
        // clears it again.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main; the fragment must be attached,
     * because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);
        transaction.commit();
    }
}
