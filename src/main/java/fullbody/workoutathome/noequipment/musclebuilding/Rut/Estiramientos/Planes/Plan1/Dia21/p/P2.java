/*
 * Shows the timed rest screen that comes before the exercise stored in Dia21's ...02 fields,
 * loading its title, GIF, description and video link from Dia21's static fields. onCreateView
 * wires the buttons and starts a countdown of Dia21.timePause seconds. Every 100 ms it updates a
 * seconds label and a progress bar, then on finishing it whistles, speaks the exercise name and
 * swaps in M2. Pausing, skipping, opening details and onPause all set isPaused or isCanceled,
 * which a running timer checks on each tick to cancel itself. timeRemaining keeps the last tick's
 * value so the continue button can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds Dia21.ejercicio01, spoken when the left button loads M1; the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Rest length in seconds, parsed from Dia21.timePause; it sets the timer length and also
     * scales the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Neither timer is kept in a field, so these flags are the only way to stop one: any tick that
     * sees either flag true calls cancel() on itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; the continue button starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private TextView textView;

    /**
     * Builds the view and starts the rest countdown at once; every listener below reads and writes
     * the shared fields above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name =Dia21.ejercicio01;
        ejercicioName =Dia21.ejercicio02;
        ejercicioDesc =Dia21.desc02;
        ejercicioGif =Dia21.gif02;
        ejercicioVideo =Dia21.video02;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The layout params height is in raw pixels; together with the red tint it marks the ejer2
        // icon as the current one.
        img.getLayoutParams().height = 100;

        // Final copies fix the exercise details at view creation for the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick so the rest does not run out while the
                // detail screen is open.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain whole number.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int, then widened to long; for example, 30 seconds gives 30000 ms.
        long fin = duration * 1000;

        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer, so it no longer ticks against this view after
                // M1 replaces it.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M1());


            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M2());

            }
        });

        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The resumed timer starts from timeRemaining, not fin, and its onFinish only
                // loads M2, without the whistle or voice cue.
                CountDownTimer cdTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // u maps the remaining ms to a 0-100 scale: with duration 30, u is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int u = duration * 10;
                            int progress = (int) (millisUntilFinished /u);
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {

                        loadFragment(new M2());

                    }
                }.start();

            }
        });

        // Main countdown of fin ms, ticking every 100 ms; integer division shows whole seconds, so
        // 29950 ms displays as 29.
        CountDownTimer cdTimer = new CountDownTimer(fin,100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int u = duration * 10;
                    int progress = (int) (millisUntilFinished / u);
                    progressBar.setProgress(progress);
                    // Saved on every live tick, so a pause leaves the last known remaining time
                    // ready for continue.
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The whistle and spoken exercise name mark the natural end of the rest and each
                // depend on its own preference, "pito" or "voz", both defaulting to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, because the last tick may have left it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        super.onStart();
        // GIFs in
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // GIFs out
        gifImageView.stopAnimation();
    }

    @Override
        public void onPause() {
        super.onPause();
        // GIFs out
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused=true;

    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() is used, so
     * this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
