/*
 * Counts down the rest period before the next exercise, taking names, description, GIF and video
 * from static fields of Ent18Activity and the pause length in seconds from
 * Ent18Activity.timePause. onCreateView inflates the layout, attaches the button handlers and
 * starts a CountDownTimer with a 100 ms interval. The timers and buttons share isPaused,
 * isCanceled and timeRemaining, and a timer stops by cancelling itself on the first tick that sees
 * a flag set. Finishing or stepping forward puts M12 into content_main, stepping back puts M11,
 * and continuar starts a new timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M12;

public class P12 extends Fragment {


    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and skip buttons and by onPause; a timer tick that sees it true
     * cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only when skipping and reset by continuar; read together with isPaused on each tick.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last tick that updated the view; it is 0 until a first
     * tick has run, and continuar resumes from it.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is spoken when going back to M11; ejercicioName is shown as the title and
     * spoken on finishing or going forward.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P12() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Read from static fields only when the view is created, so later changes to them show
        // only on a new view.
        ejercicio0Name = Ent18Activity.ejercicio11;
        ejercicioName = Ent18Activity.ejercicio12;
        ejercicioDesc = Ent18Activity.desc12;
        ejercicioGif = Ent18Activity.gif12;
        ejercicioVideo = Ent18Activity.video12;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide's load is asynchronous, so the GIF can show up after the view is returned.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtiene la referencia al ImageView y aplica el colorFilter
        ImageView ejer12 = v.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios); // Establece el drawable
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN); // Establece el color
        // This height is in raw pixels and is set before any layout pass, so the first layout uses
        // it.
        ejer12.getLayoutParams().height = 100;

        // Locals captured by the anonymous click listener, which Java allows only for effectively
        // final variables.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1  = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the user returns, onStart restarts the GIF, but the timer stays stopped
                // until continuar.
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
        // Must parse as an integer, or NumberFormatException is thrown, and must not be 0, because
        // it divides in the progress formula.
        duration = Integer.parseInt(Ent18Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties from the other side.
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
                // The running timer cancels on its next tick, within about 100 ms, and
                // timeRemaining keeps its last value.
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
                // Setting both flags makes the running timer cancel on its next tick instead of
                // updating views while the fragment is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",  true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M11());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same destination as finishing the countdown, but the whistle is not played.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",  true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M12());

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

                // Cleared before starting, because a set flag would make the new timer's first
                // tick cancel it.
                isPaused = false;
                isCanceled = false;
                // Pausing at 8,700 ms left restarts an 8,700 ms countdown; if no tick has run,
                // this is 0.
                long newTimeInMillis = timeRemaining;

                new CountDownTimer(newTimeInMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Update the text of the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Updated only on running ticks, so a later continuar resumes from
                            // here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // This finish loads M12 only, with no whistle, speech or reset of the bar.
                        loadFragment(new M12());

                    }
                }.start();

            }
        });

        // The countdown starts inside onCreateView, before the view is returned and attached.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // The seconds shown are truncated, so 9,950 ms shows 9.
                if (!isPaused && !isCanceled) {
                    // Update the text of the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress is the percent of the whole pause left: with duration 20 the
                    // divisor is 200, so 20,000 ms gives 100 and 5,000 ms gives 25.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A timer cancelled here is never restarted; continuar builds a new one.
                    cancel();
                }


            }

            public void onFinish() {

                // pito and voz both count as on when they have never been stored.
                if (sharedPref.getBoolean("pito",  true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",  true)){
                    String ejercicioFINISH = ejercicioName;
                    ttsManager.initQueue(ejercicioFINISH);
                }

                // Sets the bar to 0, since the final tick may have left it above 0.
                progressBar.setProgress(0);

                loadFragment(new M12());

            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment starts; the timer stays as it is.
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
        // Leaving the foreground pauses the timer through its next tick; only continuar resumes
        // it.
        isPaused = true;
    }


    /**
     * Swaps the fragment in content_main for the given one; the fragment must still be attached so
     * getActivity() is non-null, and commit() runs the transaction asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }


}
