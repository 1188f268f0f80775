/*
 * Shows the rest countdown between exercise four and exercise five of this day. Labels, GIF,
 * detail extras and the pause length all come from static fields of Dia23. One timer starts in
 * onCreateView. The pause, info and arrow buttons stop it only through the isPaused and isCanceled
 * flags it checks on each tick. The continue button starts a new timer from the last stored
 * remainder. Running out, or the forward arrow, leads to M5, and the back arrow leads to
 * Exercise4Fragment, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.exercises.Exercise4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M5;

/**
 * Rest countdown shown before the fifth exercise of this day; it leads back to Exercise4Fragment,
 * forward to M5,
 * or to M5 when the time runs out.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds parsed from Dia23.timePause; it gives the first timer's length and the divisor scale
     * for progress.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; only continue lowers it, so the countdown
     * does not resume by itself after the screen returns.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows that leave this screen, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds saved on every active tick; continue uses it as the new timer's
     * length, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is exercise four's name, spoken when going back; the rest describe exercise
     * five.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment manager places the returned view in the
        // container.
        View root  = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is announced when the user steps back to Exercise4Fragment.
        ejercicio0Name= Dia23.ejercicio04;
        ejercicioName= Dia23.ejercicio05;
        ejercicioDesc= Dia23.desc05;
        ejercicioGif= Dia23.gif05;
        ejercicioVideo= Dia23.video05;

        TextView titulo =(TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF animation is controlled by onStart, onStop, onPause and the pause and info
        // buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = root.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the indicator with id ejer5 with a red tint and a height of 100 pixels.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height=100;

        // Final locals the info listener captures.
        final String titulo2 = ejercicioName;
        final String desc2 =ejercicioDesc;
        final String gif2= ejercicioGif;
        final String video2= ejercicioVideo;

        LinearLayout button_info = (LinearLayout) root.findViewById(R.id.info);
        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, which stays paused until continue is
                // pressed.
                isPaused = true;
                // Extras are passed under titulo, desc, gif and video.
                Intent intent_detail= new Intent(getContext(),DetailActCls.class);
                intent_detail.putExtra("titulo", titulo2);
                intent_detail.putExtra("desc", desc2);
                intent_detail.putExtra("gif", gif2);
                intent_detail.putExtra("video",video2 );

                startActivity(intent_detail);
            }
        });

        TextView textPausa =(TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" decides whether messages are spoken and "pito" whether the whistle plays; both are
        // true when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not an integer string makes parseInt throw NumberFormatException; "20"
        // means 20 seconds.
        duration = Integer.parseInt(Dia23.timePause);// en secundos


        progressBar = root.findViewById(R.id.progressBar);
        // Half a turn reverses the side from which the shrinking fill is drawn.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Define the duration of the countdown in milliseconds
        final long millisInFuture = (duration * 1000);
        // 100 ms interval
        final long countDownInterval = 100;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick when it sees the flag, keeping the last
                // remainder in timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself instead of also
                // reaching onFinish and loading M5 over Exercise4Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Exercise4Fragment());
            }
        });
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pair of flags, so M5 is loaded only once, from here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String msg=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // The flags must be false before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // With a 20 s pause stopped at 8,400 ms, the new timer first shows 8 and progress
                // 8400/200 = 42.
                CountDownTimer timer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update UI elements
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // One percent of the whole pause in milliseconds: 20 s gives 200, so
                            // 10,000 ms left means progress 50 and the bar runs from 100 toward 0.
                            int milisegundos= duration*10;
                            int progress = (int) (millisUntilFinished / milisegundos);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancel the timer if it's paused or canceled
                        }
                    }
                    // This finish only loads M5: no whistle, no announcement and no reset of the
                    // bar.
                    public void onFinish() {
                        // this method is called when the countdown is finished

                        loadFragment(new M5());

                    }
                };
                timer.start();
            }
        });

        // The full-length timer, started as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // update UI elements
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int milisegundos= duration*10;
                    // Same scaling as the resumed timer; the seconds text above truncates, so
                    // 19,900 ms shows 19.
                    int progress = (int) (millisUntilFinished / milisegundos);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel the timer if it's paused or canceled
                }
            }
            public void onFinish() {
                // this method is called when the countdown is finished
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M5());

            }
        };
        // The countdown runs from view creation with no user action.
        timer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown stopped by onPause waits for the continue
        // button.
        gifImageView.startAnimation();
    }

    // Create a method that is called when the fragment is stopped
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation(); // stop the GIF animation
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // stop the GIF animation
        // Raising the flag makes the timer cancel itself on its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    /**
     * Swaps the fragment held in content_main of the host activity; it needs the fragment to be
     * attached, since it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        // The replacement is queued by commit() and runs later, not within this call.
        transaction.commit();
    }
}
