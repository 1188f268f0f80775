/*
 * Runs the timed rest before the fifth exercise of this day, then replaces itself with M5 unless
 * the user navigates first. Exercise name, description, gif and video come from Dia19's static
 * fields, and the pause length from Dia19.timePause. The first countdown starts inside
 * onCreateView; pause, info, left, right and onPause only set the shared isPaused or isCanceled
 * flags, which make a running timer cancel itself at its next tick. Continue clears those flags
 * and starts a new timer from timeRemaining. Voice cues depend on the "voz" preference and the
 * whistle on "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest; it sets the first timer's length and the divisor for the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick of either timer; setting it or isCanceled stops the current timer at its
     * next 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each active tick and read by the continue handler to resume; 0 until the first
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Name spoken when the left arrow returns to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entries 04 and 05 of Dia19 are the previous and current exercises for this screen.
        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName =  Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        final TextView ejerName = root.findViewById(R.id.titulo);
        ejerName.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fifth indicator with a red tint and a 100 pixel height.
        ImageView ej = root.findViewById(R.id.ejer5);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Copies captured by the info listener and sent as "titulo", "desc", "gif" and "video"
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The countdown pauses while the detail screen is open and needs continue to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parses the rest length in seconds; a non-numeric string makes parseInt throw and stops
        // view creation.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped so the shrinking progress drains toward the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example "15" seconds becomes 15000 ms; the multiplication happens in int.
        long durationMillis = duration * 1000;

        ImageView voz = root.findViewById(R.id.pausa);
        voz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer itself keeps running until its next tick sees isPaused and cancels.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });


        ImageView ejL = root.findViewById(R.id.left);
        ejL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags force any active countdown to cancel, so only this navigation to M4
                // happens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String leftEjercicio = ejercicio0Name;
                    ttsManager.initQueue(leftEjercicio);
                }
                // Returns to M4, speaking the previous exercise's name.
                loadFragment(new M4());
            }
        });

        ImageView ejR = root.findViewById(R.id.right);
        ejR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rightEjercicio = ejercicioName;
                    ttsManager.initQueue(rightEjercicio);
                }
                // Ends the rest early and opens M5, speaking the current exercise's name.
                loadFragment(new M5());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                // Flags must be cleared first, or the new timer would cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Continues from the stored milliseconds; on finish it opens M5 silently, with no
                // whistle or name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 15 and 7500 ms left, 7500 / 150 = 50.
                            int t = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(t);
                            timeRemaining = millisUntilFinished;

                        } else cancel();
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();


            }
        });



        // First countdown of the full rest, ticking every 100 ms; the label truncates to whole
        // seconds, so 14999 ms shows 14.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int t = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(t);
                    timeRemaining = millisUntilFinished;


                } else cancel();
            }

            @Override
            public void onFinish() {
                // Whistle and exercise name mark the natural end of the rest, each only if its
                // preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String rightEjercicio = ejercicioName;
                    ttsManager.initQueue(rightEjercicio);
                }
                // Clears the bar explicitly before moving on to M5.
                progressBar.setProgress(0);
                loadFragment(new M5 ());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown paused by onPause waits for the continue
        // button.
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
        // Going to the background pauses the countdown through the flag it checks on every tick.
        isPaused = true;
    }


    /**
     * Replaces the content_main container with the given fragment and commits, with no back stack
     * entry; needs an attached activity, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction ();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace (R.id.content_main, fragment);
        fragmentTransaction.commit (); // save the changes
    }


}
