/*
 * Runs a timed exercise screen from Dia13's index-11 fields. onCreateView shows the title and GIF,
 * starts a countdown of Dia13.timeSerie seconds that ticks every 100 ms, and wires buttons to
 * pause, continue, open details, or switch to P11 or P12. A tick acts only while isPaused and
 * isCanceled are both false; otherwise the timer cancels itself. timeRemaining keeps the last
 * tick's value so that continue can start a fresh timer from there. A finished timer calls
 * onCountdownFinish, which may whistle and speak, then replaces this fragment with P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio,desc,gif,video,ejercicioNext;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused halts the countdown while this screen stays open, and isCanceled is set when
     * leaving it. A tick that sees either flag cancels its own timer, and only the continue button
     * clears both.
     */
    private boolean isPaused = false,isCanceled=false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It stays 0 until the
     * first such tick and is the length of the timer that continue starts.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Dia13.ejercicio11;
        desc=Dia13.desc11;
        gif=Dia13.gif11;
        video=Dia13.video11;
        ejercicioNext=Dia13.ejercicio12;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String  titu =ejercicio;
        final String  des =desc;
        final String  g =gif;
        final String  v =video;

        ImageView img=view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params2 = img.getLayoutParams();
        params2.height = 100;

        LinearLayout layoutItem = view.findViewById(R.id.info);

        layoutItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown. Returning does not resume it;
                // the user has to press continue.
                isPaused = true;
                Intent details = new Intent(getContext(), DetailActCls.class);
                details.putExtra("titulo", titu );
                details.putExtra("desc", des);
                details.putExtra("gif", g);
                details.putExtra("video", v);
                startActivity(details);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia13.timeSerie holds the length in seconds as text. Integer.parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining rather than the full duration. The
                // earlier timer is never referenced again and stops only through the flag check in
                // its own onTick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {


                        if (!isPaused && !isCanceled ) {
                            // Integer division shows whole seconds, so 15999 ms left displays 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 30 the divisor is 300, so 30000
                            // ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;

                        } else {
                            // If the timer is paused, cancel the current timer
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text );
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text );
                }
                // Only the flag changes here. The running timer cancels itself on its next tick,
                // leaving timeRemaining at the last value it saved.
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running timer stops
                // on its next tick instead of updating views that are gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text=getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio );
                }
                // Replaces this screen with P11. The announcement above names the current
                // exercise, while the right button names the next one.
                loadFragment(new P11());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text=getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext );
                }

                loadFragment(new P12());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so as progress falls the filled part shrinks
        // toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Start the countdown timer
        ttsManager = new TTSManager();
        // ttsManager is created after the listeners above are attached. They read the field only
        // when clicked, and by then it is set.
        ttsManager.init(getContext());
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    // If the timer is paused, cancel the current timer
                    cancel();
                }

            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start animation when the fragment starts
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop animation when the fragment stops
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop animation when the fragment pauses
        // Setting isPaused stops the countdown when the fragment leaves the foreground. onStart
        // restarts only the GIF, so the timer waits for continue.
        isPaused = true;
    }

    /**
     * Shared end step for both timers: it whistles if 'pito' is on (on by default), speaks the
     * next exercise name if 'voz' is on, then moves to P12.
     */
    private void onCountdownFinish() {
        // Set progress to zero
        progressBar.setProgress(0);
        if ( sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text=getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new P12());
    }
    /**
     * Replaces whatever fills content_main and commits without adding to the back stack.
     * getActivity() must be non-null, which holds only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
