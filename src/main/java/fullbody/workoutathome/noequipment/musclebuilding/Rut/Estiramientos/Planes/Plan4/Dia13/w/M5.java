/*
 * Runs one timed exercise screen as a Fragment. onCreateView reads the fifth exercise's title,
 * description, GIF and video, plus the sixth exercise's title, from static fields of Dia13, then
 * shows them and starts a countdown of Dia13.timeSerie seconds. The countdown and the pause,
 * continue, info and arrow buttons share isPaused, isCanceled and timeRemaining. A running timer
 * checks the flags on each tick and cancels itself, and continue starts a new timer from the saved
 * time. When the countdown ends or an arrow is pressed, the screen may speak an announcement and
 * swaps itself for a P5 or P6 fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P6;

public class M5 extends Fragment {
    /**
     * Set by pause, the info panel, both arrows and onPause. A running timer reads it on its next
     * tick and cancels itself, so none of these stop a timer directly.
     */
    private boolean isPaused = false;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set only by the arrow buttons just before leaving this screen, and cleared by continue. Like
     * isPaused, it makes the running timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick. Continue starts its new timer from this
     * value, so the countdown resumes where the last tick left off.
     */
    private long timeRemaining = 0;
    String ejercicioNext, ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once, so later changes to the Dia13 fields are not seen by this
        // screen.
        ejercicio = Dia13.ejercicio05;
        desc = Dia13.desc05;
        gif = Dia13.gif05;
        video = Dia13.video05;
        // The next exercise's title is used only in the spoken announcements when moving forward.
        ejercicioNext = Dia13.ejercicio06;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info panel's click handler sends these copies, taken at this point, to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String gif5 = gif;
        String v5 = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params and takes effect at the next
        // layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it resumes only when continue is
                // pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", v5);
                startActivity(intent);
            }
        });

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia13.timeSerie must hold a whole number of seconds. A non-number throws
        // NumberFormatException here, and the tick code below divides by duration * 10.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer from timeRemaining with a 100 ms tick, because the paused
                // timer has already cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage of time left. For example, with duration 30 and
                        // 15000 ms left, 15000 / (30 * 10) = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Save remaining time
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    //Acciones para continuar
                    String sn_weiter = getResources().getString(R.string.sn_weiter);

                    // "voz" defaults to true, so announcements play unless that preference has
                    // been stored as false.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag is set here. The timer stops itself at its next tick, and
                // timeRemaining keeps the last value it saved.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick, since this
                // screen is being replaced.
                isCanceled = true;
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The field is read explicitly because the local name shadows it. The left
                    // arrow announces the current exercise, not the next one.
                    String ejercicio = M5.this.ejercicio;

                    //Leer el texto del ejercicio actual
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // The left arrow replaces this screen with a new P5 fragment.
                loadFragment(new P5());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M5.this.ejercicioNext;

                    // Speaks the same text that onCountdownFinish uses: the pause string followed
                    // by the next exercise's title.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                // Going right loads P6, the same fragment that the end of the countdown loads.
                loadFragment(new P6());
            }
        });

        // Initialize the progress bar and rotate 180 degrees
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it empties.
        progressBar.setRotation(180);

        // Initialize the timer text view and start the countdown
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech manager is ready before any button can be clicked or the timer can finish,
        // since all of these call initQueue on it.
        ttsManager.init(getContext());

        // Started last because its callbacks use textView, progressBar, sharedPref and ttsManager,
        // which are all assigned above. A duration of 30 gives 30000 ms.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Save remaining time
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
        // Only the GIF restarts here. The countdown stays stopped until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, just as the pause
        // button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless that preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //VOZ
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Reaching the end loads P6 directly. Neither flag is checked here.
        loadFragment(new P6());
    }

    /**
     * Swaps whatever fragment sits in R.id.content_main for the given one. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement instead of running it at once. Nothing is added to the
        // back stack.
        fragmentTransaction.commit(); // save the changes
    }
}
