/*
 * Shows the rest countdown before the exercise in Dia20.ejercicio06, with that exercise's gif, a
 * draining progress bar and a seconds counter, and then replaces itself with M6. onCreateView
 * reads the exercise data and Dia20.timePause, wires the buttons and starts a countdown at once.
 * All countdowns share the isPaused and isCanceled flags and the timeRemaining field. Pause, the
 * info panel and onPause only set isPaused, which makes the running timer cancel itself on its
 * next tick. Continuar starts a fresh timer from the saved timeRemaining, and the arrow buttons
 * jump straight to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name holds the preceding exercise, which is spoken when going back; the other
     * fields describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it is also the base of the
     * divisor for the progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;

    public P6() {
        // Required empty public constructor
    }

    /**
     * Stop flags read by every timer tick; the buttons and onPause set them, and only continuar
     * clears them.
     */
    private boolean isPaused = false,
    isCanceled = false;

    /**
     * Milliseconds left at the last tick that was not stopped; continuar resumes from this value,
     * which stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Builds the view and starts the first countdown immediately, so the rest begins as soon as
     * the fragment is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Spoken when the user goes back with the left arrow.
        ejercicio0Name = Dia20.ejercicio05;

        ejercicioName = Dia20.ejercicio06;

        ejercicioDesc = Dia20.desc06;
        ejercicioGif = Dia20.gif06;
        ejercicioVideo = Dia20.video06;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView ej6 = root.findViewById(R.id.ejer6);
       // Marks the ejer6 step indicator: the icon, a dark red SRC_IN tint so only the icon's shape
       // is coloured, and a fixed height of 100 pixels.
       ej6.setImageResource(R.drawable.ic_ejercicios);
       int color6 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
       ej6.setColorFilter(color6, PorterDuff.Mode.SRC_IN);
       ej6.getLayoutParams().height = 100;



        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout layout = root.findViewById(R.id.info);
        // Opening the details stops the gif and sets isPaused, so after returning the countdown
        // stays stopped until continuar is pressed.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView te = root.findViewById(R.id.textPausa);
        te.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String seg = Dia20.timePause;

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(seg);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened, e.g. 30 seconds gives 30000 ms.
        long firstDuration = duration*1000;

        ImageView pause = root.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer sees it on its next tick, and timeRemaining keeps
        // the last value for continuar.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Back arrow: both flags are set so the running timer stops on its next tick instead of
        // later replacing M5 with M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Skip arrow: ends the rest early and goes straight to M6, announcing its name when voice
        // is on.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }


                // Both flags are cleared before the new timer is created; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress falls from 100 to 0 because the remaining ms are divided by
                            // duration*10, e.g. with duration 30, 15000 ms left gives 15000 / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, a resumed rest that finishes plays no whistle and
                    // speaks nothing before loading M6.
                    public void onFinish() {
                        loadFragment(new M6());
                    }

                }.start();

            }
        });


        // First countdown over the full rest, started straight away; each tick writes
        // timeRemaining so a later pause can resume from it.
        new CountDownTimer(firstDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are shown truncated, so 2900 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the speech each have their own preference, and both count as on
                // when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar explicitly, since the last tick may leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return root;
    }

    /**
     * Restarts only the gif; the countdown stays stopped if onPause had set isPaused.
     */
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
     * Leaving the screen sets isPaused, so the countdown cancels itself on its next tick instead
     * of finishing in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; commit schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
