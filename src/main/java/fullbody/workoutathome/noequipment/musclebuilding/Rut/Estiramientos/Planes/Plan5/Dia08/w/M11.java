/*
 * Presents exercise 11 of the Dia08 routine in a fragment with a countdown of Dia08.timeSerie
 * seconds, shown both as a number and as a progress bar. Every timer and button handler shares
 * three fields: isPaused, isCanceled and timeRemaining. Pausing, opening the info screen or the
 * fragment's onPause set isPaused, and the active timer cancels itself on its next tick. continuar
 * launches a new timer from the last saved remaining time. Finishing the countdown or tapping the
 * right arrow swaps in P12; the left arrow swaps in P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P12;

public class M11 extends Fragment{

    /**
     * Exercise texts filled from Dia08 in onCreateView; ejercicioNext is only used in spoken
     * announcements.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown, used both to start the first timer and to scale the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Polled by every live timer on each tick; a true value makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left by an arrow; only continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last screen update; continuar starts its timer from here,
     * and the value is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

       // Exercise 11's data, plus exercise 12's name for the announcement on moving on.
       ejercicio = Dia08.ejercicio11;
       desc = Dia08.desc11;
       gif = Dia08.gif11;
       video = Dia08.video11;
       ejercicioNext = Dia08.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies read at creation and captured by the info listener.
        final String tit = ejercicio;
        final String dec = desc;
        final String gifc = gif;
        final String vid = video;
        ImageView equip = view.findViewById(R.id.ejer11);
        equip.setImageResource(R.drawable.ic_tool_8);
        int targetHeight = 100;
        // Overrides only the height (100 pixels) of the icon's existing layout params.
        equip.getLayoutParams().height = targetHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is in front; the user resumes with
                // continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gifc);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Both the "voz" and "pito" preferences default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is created because the previous one has cancelled itself and cannot
                // be resumed.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent remaining: millis / (duration * 10) is millis * 100 /
                            // (duration * 1000). For a 20 s duration with 5000 ms left, this gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice prompt is queued after the timer starts.
                if(sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter); }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String phrase =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);}
                // The flag stops the timer within one 100 ms tick, while the text and bar keep
                // their last values.
                isPaused = true; }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags ensures this timer stops updating views once P11 has taken
                // its place.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa =getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // Speaks the pause phrase joined with this step's own name.
                    ttsManager.initQueue(pausa+ejer);}

                P11 fragment = new P11();
                loadFragment(fragment); }
        });

        ImageView after = view.findViewById(R.id.right);
        after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa =getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa+ejer);}

                P12 fragment = new P12();
                loadFragment(fragment); }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it empties toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners are registered, but before onCreateView returns, so no
        // click or tick can see it unset.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts immediately; a duration of 45 gives 45000 ms.
        long mils = duration * 1000;
        new CountDownTimer(mils, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continuar.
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
        // Keeps the countdown from finishing and replacing the fragment while the screen is not
        // visible.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Forces the bar to zero, since the final tick may not have reached it.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String pausa =getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa+ejer);}

        // Same destination as the right arrow, reached after the optional whistle and voice
        // prompt.
        P12 fragment = new P12();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment)
    {
        // Swaps the fragment inside content_main without adding it to the back stack, so Back does
        // not return here.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
