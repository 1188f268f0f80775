/*
 * Counts down the rest before exercise 06 of Tabata05Act, shows that exercise's name and gif, and
 * moves the content_main container on to M6 when time runs out. Exercise data comes from
 * Tabata05Act's static fields. The pause interval comes from its timePause string. The buttons and
 * the two timers share the isPaused and isCanceled flags and timeRemaining: handlers raise the
 * flags, and each timer checks them on every tick and cancels itself once either is true. Continue
 * builds a fresh timer from timeRemaining, left returns to M5 and right jumps to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private int duration;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the exercise before this one and is spoken by the back button; the
     * remaining fields belong to exercise 06.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Either flag set to true stops whichever timer is running at its next tick; they are the only
     * stop signal the timers check.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last unpaused milliseconds-left value and the starting point for continue; it is 0 before
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // These static fields on Tabata05Act must be populated before this view is created.
        ejercicio0Name = Tabata05Act.ejercicio05;
        ejercicioName = Tabata05Act.ejercicio06;
        ejercicioDesc = Tabata05Act.desc06;
        ejercicioGif = Tabata05Act.gif06;
        ejercicioVideo = Tabata05Act.video06;
        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer6);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // Slot 6's marker is tinted dark red to show the coming exercise's position.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        int heightDp = 100;
        // The 100 is applied directly as a pixel height.
        ejercicioImage.getLayoutParams().height = heightDp;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Showing details stops the gif and pauses the count; returning leaves both stopped until
        // continue is tapped.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView enPausa = view.findViewById(R.id.textPausa);
        enPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String tiempoEntreEjer = Tabata05Act.timePause;
        // Expects whole seconds as text; non-numeric text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(tiempoEntreEjer);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the other end as time runs out.
        progressBar.setRotation(180.0f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30 s pause this is 30000 ms; the int result is widened to long.
        long tiempoEntreEjercicios = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default because "voz" falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags ensures the running timer cancels and never reaches its own
                // onFinish, which would also load M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Goes back to M5 after announcing the previous exercise.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Skips the rest of the pause and opens M6 straight away.
                loadFragment(new M6());
            }
        });

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last unpaused tick, for example 3200 ms when paused just after
                // showing "3".
                long time = timeRemaining;

                // Crea nuevo timer cuenta atras
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of rest left as a percentage: with duration 20 the divisor
                            // is 200, so 3200 ms gives 16 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Loads M6 without the whistle or the spoken name that the first timer's
                    // finish uses.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Starts immediately with the full pause length at a 100 ms interval.
        new CountDownTimer(tiempoEntreEjercicios, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 3200 ms displays "3".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)  (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping from inside the tick keeps timeRemaining at the last shown value.
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless disabled.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Clears the bar before switching, since the last tick may leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown does not resume because isPaused is left untouched.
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
        // A paused or backgrounded fragment stops its countdown here the same way the pause button
        // does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; it needs an attached fragment because it goes
        // through getActivity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
