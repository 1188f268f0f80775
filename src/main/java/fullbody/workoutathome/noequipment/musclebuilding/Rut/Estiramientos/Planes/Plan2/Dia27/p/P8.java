/*
 * Shows a timed rest screen before the exercise described by the Dia27 fields ending in 08, then
 * replaces itself with M8 when the countdown ends. onCreateView loads the exercise data, wires the
 * buttons and starts a countdown of Dia27.timePause seconds. The timer callbacks and the click
 * listeners share the isPaused, isCanceled and timeRemaining fields, and a running timer cancels
 * itself on the first tick that finds either flag set. Pausing, opening the info screen and
 * onPause set only isPaused, so continuar can start a fresh timer from timeRemaining, while left
 * and right set both flags and navigate at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, onPause, left and right; only continuar clears it, and any running timer
     * cancels itself on its next tick once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continuar clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer; continuar restarts from this value, so it
     * is still 0 if tapped before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Filled from static Dia27 fields in onCreateView; ejercicio0Name is the previous exercise's
     * name, spoken when going back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 07 name belongs to the exercise reached through left (M7), while the 08 fields
        // describe the exercise this rest leads into.
        ejercicio0Name = Dia27.ejercicio07;
        ejercicioName = Dia27.ejercicio08;
        ejercicioDesc = Dia27.desc08;
        ejercicioGif = Dia27.gif08;
        ejercicioVideo =  Dia27.video08;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads ejercicioGif into gifImageView; the startAnimation and stopAnimation calls
        // in this class toggle its animation afterwards.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer8 indicator with the exercise icon tinted color_rojo_dark via SRC_IN and a
        // layout height of 100; the height is written before the view is attached, so the first
        // layout uses it.
        ImageView ej8 = view.findViewById(R.id.ejer8);
        ej8.setImageResource(R.drawable.ic_ejercicios);
        ej8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ej8.getLayoutParams().height = 100;



        // Final copies for the info listener, which passes them as the titulo, desc, gif and video
        // extras.
        final String titu =  ejercicioName;
        final String des =  ejercicioDesc ;
        final String g = ejercicioGif ;
        final String v = ejercicioVideo ;

        LinearLayout inf = view.findViewById(R.id.info);
        // Opening the detail screen stops the gif and pauses the countdown first; on return the
        // timer stays stopped until continuar is tapped, since onStart restarts only the gif.
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text and must parse as an int; duration also scales the
        // progress math in both timers.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of "20" gives 20000.
        long durationP = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        // Pausing only raises isPaused; the running timer sees it on its next tick and cancels
        // itself, leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Going back: both flags are set so the timer of this replaced fragment cancels itself
        // instead of reaching onFinish and loading M8 over M7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skipping the rest speaks the upcoming exercise's name and goes straight to M8, setting
        // the flags for the same reason as left.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new timer from timeRemaining, because the old
        // timer has already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This timer's onFinish only loads M8; unlike the first timer it plays no whistle,
                // speaks nothing and does not zero the progress bar.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms left gives 100 and
                            // 15000 ms gives 75.
                            long remainder = millisUntilFinished / (duration * 10); // percent of the pause still left
                            int value = (int) remainder;
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built; each tick shows whole seconds left (14999 ms shows
        // 14), updates the bar and stores timeRemaining for continuar.
        new CountDownTimer(durationP, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long remainder = millisUntilFinished / (duration * 10); // percent of the pause still left
                    int value = (int) remainder;
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken name each follow their own preference, and both default to on
                // when the key is unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Zeroed here because the last tick can leave a small nonzero value, e.g. 150 ms
                // left with duration 20 gives 0 only by rounding down, but 250 ms gives 1.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the gif; the countdown itself resumes only through continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the timer on its next tick while isCanceled stays false, so
        // continuar can resume from timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one; getActivity() means this
     * fragment must still be attached when called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
