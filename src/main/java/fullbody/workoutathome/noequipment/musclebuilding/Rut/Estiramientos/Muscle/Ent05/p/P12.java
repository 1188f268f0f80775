/*
 * Shows the rest screen that comes before the exercise read from M05Act's ejercicio12 fields. It
 * fills the layout with that exercise's name and GIF, counts down M05Act.timePause seconds on a
 * text view and a progress bar, and then swaps itself for M12 in the host's content_main
 * container. The click listeners and the countdown timers share isPaused, isCanceled and
 * timeRemaining. A listener raises a flag, the running timer sees it on its next tick and cancels
 * itself, and the play button starts a fresh timer from the last remembered time. Back leads to
 * M11 and skip to M12, each announced by voice when that is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M12;

public class P12 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from M05Act.timePause. It must be above zero because
     * the progress formula divides by duration*10.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, back, skip and onPause. A running timer that sees it on a tick cancels
     * itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, so a timer still running after the fragment is replaced stops on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the play button restarts the countdown
     * from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the name spoken when going back to M11; the other four describe the
     * exercise shown on this screen.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M05Act.ejercicio11;
        ejercicioName = M05Act.ejercicio12;
        ejercicioDesc = M05Act.desc12;
        ejercicioGif = M05Act.gif12;
        ejercicioVideo = M05Act.video12;



        TextView nameEjercicioText = rootView.findViewById(R.id.titulo);
        nameEjercicioText.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer12 indicator with SRC_IN, which keeps the icon's shape but replaces its
        // colors, and sets its layout height to 100 pixels.
        ImageView red = (ImageView) rootView.findViewById(R.id.ejer12);
        red.setImageResource(R.drawable.ic_ejercicios);

        red.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = red.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous listener can capture the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown just as the pause button does, so
                // the user comes back to a stopped timer and must press play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" switch, which gates every ttsManager call here, and the "pito" switch,
        // which gates the whistle; both count as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M05Act.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(time);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite end, so it drains toward
        // that side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second pause gives 30000 ms. The product is computed in int before it
        // is widened to long.
        long millisInFuture = duration * 1000;

        ImageView op = (ImageView) rootView.findViewById(R.id.pausa);
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer cancels itself on its next tick, leaving
                // timeRemaining at the last value it stored.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the current timer cancel itself on its next tick, rather than
                // keep counting after M11 has replaced this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView omitir = (ImageView) rootView.findViewById(R.id.right);
        omitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from timeRemaining rather than resuming the old one. The
                // flags were cleared just before so this timer does not cancel itself on its first
                // tick. Its onFinish only swaps in M12, with no whistle or voice.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 and 15000 ms left, this gives 15000 / 300
                            // = 50, half of the starting 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Opening countdown, started as soon as the view is built, so the pause runs without any
        // press of play.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken exercise name come only when this first timer runs
                // out.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts the GIF when the screen is visible again, but not the countdown; after onPause
        // the user resumes it with play.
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
        // Leaving the screen pauses the countdown, so the timer cancels itself and will not
        // replace fragments while this one is in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. It calls getActivity(), so
     * this fragment must be attached when it runs.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
