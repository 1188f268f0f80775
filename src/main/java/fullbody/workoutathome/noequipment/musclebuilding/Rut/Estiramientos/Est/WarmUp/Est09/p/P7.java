/*
 * Runs the rest countdown before the exercise described by WaEnt09's ejercicio07, desc07, gif07
 * and video07 fields, and moves on to M7 when it ends. onCreateView inflates the shared pause
 * layout, reads that static data and starts a countdown of WaEnt09.timePause seconds. The button
 * listeners and timers share state through the isPaused and isCanceled flags, which make a ticking
 * timer cancel itself, and through timeRemaining, which lets Continue start a new timer where the
 * last one stopped. Left returns to M6 and announces its exercise, right skips to M7, and info
 * opens DetailActCls with the exercise details.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds; used both for the total countdown and as the scale for progress
     * values.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * These two flags are the only way the timers are stopped: each timer checks them on every
     * tick and calls cancel() if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not cancelled, and read by Continue to build its new timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the WaEnt09.ejercicio06 name that the left button speaks when returning to
     * M6.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 06 entry is the exercise before this rest and the 07 entries are the one that
        // follows it.
        ejercicio0Name = WaEnt09.ejercicio06;
        ejercicioName = WaEnt09.ejercicio07;
        ejercicioDesc = WaEnt09.desc07;
        ejercicioGif = WaEnt09.gif07;
        ejercicioVideo = WaEnt09.video07;

        //Text Title
        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Gif
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon
        ImageView newImageView = root.findViewById(R.id.ejer7);
        newImageView.setImageResource(R.drawable.ic_ejercicios);
        newImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Highlights the ejer7 slot of the shared layout; 100 is a pixel height, because
        // LayoutParams works in raw pixels.
        newImageView.getLayoutParams().height = 100;

        //Info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Sets isPaused so the countdown stops while the detail screen is shown; it does
                // not resume on its own when the user comes back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Passes the exercise data under the keys "titulo", "desc", "gif" and "video".
                startActivity(intent);
            }
        });

        //Text Pause
        TextView pausa = (TextView) root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timePause does not hold an integer.
        duration = Integer.parseInt(WaEnt09.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; for example, 30 seconds gives 30000 ms.
        long millis = duration * 1000;

        //Play/Pause Button
        ImageView buttonPausa = root.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick, which sees the flag and cancels, so
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Button Left
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the current timer cancels instead of finishing and loading
                // M7 over the M6 screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {  ttsManager.initQueue(ejercicio0Name); }
                loadFragment(new M6());
            }
        });
        //Button Continue
        ImageView cnt = root.findViewById(R.id.continuar);
        cnt.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick rather than from the full duration.
                long milliseconds = timeRemaining;
                new CountDownTimer(milliseconds, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 20 the divisor is 200, so 20000 ms left gives 100
                            // and 5000 ms gives 25; the value falls from 100 toward 0.
                            int stop = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(stop);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // This path loads M7 directly, without the whistle or the spoken name that
                        // the first timer's onFinish plays.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        //Button Right
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {  ttsManager.initQueue(ejercicioName); }
                // Ends the pause early; the spoken name is the upcoming exercise, not the previous
                // one.
                loadFragment(new M7());
            }
        });



        //Timer
        new CountDownTimer(millis, 100) {

            // The initial countdown starts during view creation; the label uses integer division,
            // so 4999 ms displays 4.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int stop = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(stop);
                    timeRemaining = millisUntilFinished;
                }
            }

            // The "pito" and "voz" preferences both default to true when they are not stored.
            public void onFinish() {
                //To Play the Whistle
                if (sharedPref.getBoolean("pito", true))
                {  SoundPool.playWhistle(getContext()); }
                //To Init TTS Queue
                if (sharedPref.getBoolean("voz", true))
                {  ttsManager.initQueue(ejercicioName); }
                // Clears the bar in case the final tick left a nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through Continue.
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
        // Setting isPaused here cancels the timer on its next tick when the fragment leaves the
        // foreground.
        isPaused = true;
    }

    //To change Fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached when this runs; the
        // replacement in content_main happens after commit schedules it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
