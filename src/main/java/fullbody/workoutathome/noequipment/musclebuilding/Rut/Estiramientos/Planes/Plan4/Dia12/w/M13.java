/*
 * Runs a timed exercise screen using the ejercicio13, desc13, gif13 and video13 fields of Dia12,
 * and starts a countdown of Dia12.timeSerie seconds as soon as the view is built. The countdown
 * timers, the pause, continue, info and navigation handlers and the lifecycle methods all share
 * the isPaused, isCanceled and timeRemaining fields. A handler that stops the timer only sets a
 * flag, and the running timer calls cancel on its next tick. When the countdown ends, or the right
 * button is tapped, the fragment whistles or speaks as the preferences allow and swaps in a new
 * P14; the left button swaps in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Filled from Dia12 in onCreateView; ejercicioNext is the name spoken when moving on to P14.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Length of one countdown in seconds; it must be nonzero because every tick divides by
     * duration * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read by every timer this fragment starts: while it is true, a tick calls cancel instead of
     * updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another fragment so the timer cancels instead of reaching onFinish;
     * only continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the point continuar restarts
     * from; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12.ejercicio13;
        desc = Dia12.desc13;
        gif = Dia12.gif13;
        video = Dia12.video13;
        ejercicioNext = Dia12.ejercicio14;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies so the anonymous info listener can capture them.
        final String titu1 = ejercicio;
        final String des1 = desc;
        final String gif1 = gif;
        final String vid1 = video;
        ImageView tool = view.findViewById(R.id.ejer13);
        tool.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels and is set before the view is laid out.
        int ancho1 = 100;
        tool.getLayoutParams().height = ancho1;
        LinearLayout lyinfo = view.findViewById(R.id.info);
        lyinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown so it does not run out while the detail
                // activity is in front; the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", vid1);
                startActivity(intent);
            }
        });


        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia12.timeSerie is not a decimal
        // integer.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder rather than the full duration, e.g. 12400 ms
                // left shows 12 and counts on from there.
                long durationInMillis = timeRemaining;

                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full duration on a 0 to 100 scale: with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the voz preference has been set false.
                if (sharedPref.getBoolean("voz", true)) {
                    String uName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(uName);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String uName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(uName);
                }
                // Only the flag is set; the timer calls cancel on its next tick, within 100 ms,
                // and timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView modificar = view.findViewById(R.id.left);
        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment so this timer cancels instead
                // of reaching onFinish and loading P14 over P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String uName = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;
                    // The pausa string and the exercise name are joined with no separator added.
                    ttsManager.initQueue(uName+nombre);
                }
                loadFragment(new P13());
            }
        });

        ImageView settings = view.findViewById(R.id.right);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips ahead to P14 as onCountdownFinish would, but with no whistle, after
                // stopping this timer through the flags.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String uName = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;
                    ttsManager.initQueue(uName+nombre);
                }
                loadFragment(new P14());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the view is returned, so it exists before any handler that queues speech
        // can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds and the timer works in milliseconds, so 30 becomes 30000.
        long durationInMillis = duration * 1000;

        // Starts at once with a 100 ms tick; textView and progressBar are assigned above because
        // every tick writes to them.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division, so 12999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continuar is
        // tapped.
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
        // Makes the running timer cancel on its next tick, so it cannot finish and swap fragments
        // while this one is paused.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can come up to 100 ms before the end, e.g. with duration 5 a tick at 100
        // ms leaves 2, so the bar is cleared here.
        progressBar.setProgress(0);
        // The whistle plays unless the pito preference has been set false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String uName = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            ttsManager.initQueue(uName+nombre);
        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main without adding to the back stack, so Back does not
        // return here; getActivity() must be non-null, so the fragment has to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
