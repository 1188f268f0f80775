/*
 * Runs one timed exercise of the day's series. Its title, description, GIF and video come from
 * static fields of Dia06ActTime, and the next exercise's title is used for spoken cues.
 * onCreateView builds the screen, wires the info, resume, pause, previous and next buttons, and
 * starts a countdown of Dia06ActTime.timeSerie seconds. The timers and buttons share isPaused,
 * isCanceled and timeRemaining: buttons and onPause only set the flags, and a running timer
 * cancels itself on its next tick. Resume starts a fresh timer from the last recorded remaining
 * time, and a finished countdown plays optional whistle and speech, then replaces this fragment
 * with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia06ActTime.timeSerie. It scales the first timer
     * (duration*1000 ms) and divides every progress value, so it must be positive or onTick throws
     * ArithmeticException.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio is this exercise's name and is spoken by the previous button. ejercicioNext, read
     * from ejercicio03, is spoken by the next button and when the countdown finishes.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every timer reads isPaused and isCanceled on each tick, and either one makes it cancel
     * itself, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Resume restarts from this value, and it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06ActTime.ejercicio02;
        desc = Dia06ActTime.desc02;
        gif = Dia06ActTime.gif02;
        video = Dia06ActTime.video02;
        ejercicioNext = Dia06ActTime.ejercicio03;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the GifImageView, but playback is started and stopped
        // separately by onStart, onStop, the info button and the pause and resume buttons.
        Glide.with(this).load(gif).into(gifImageView);
        // These copies are effectively final, which is what lets the anonymous info listener
        // capture them.
        String titu= ejercicio;
        String des= desc;
        String g= gif;
        String v= video;

        // Marks this exercise's slot, ejer2, in the shared layout with the ic_tool_8 icon and sets
        // its height to 100 pixels before the first layout pass.
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the timer before opening DetailActCls. On return,
                // onStart restarts the GIF but isPaused stays true, so the countdown waits for the
                // resume button.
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

        // Two settings are read from here: voz for spoken cues and pito for the whistle, both
        // treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clears both flags and starts a new timer from timeRemaining. A timer stopped by
                // pause has already cancelled itself on a tick after the flag was set.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration*10 gives the percentage
                            // still left: with duration 30, 15000 ms left gives 15000/300 = 50.
                            // Integer division drops any fraction.
                            int progress = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is created at the end of onCreateView, which still comes before any
                // click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg_voz);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg_voz);
                }
                // Only sets the flag. The running timer sees it at its next tick and cancels
                // itself, leaving timeRemaining at the last value it wrote.
                isPaused = true;
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself at its next tick instead
                // of going on toward onFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined directly to this exercise's own name, then
                    // shows P2.
                    String ejer_next = ejercicio;
                    ttsManager.initQueue(msg_voz + ejer_next);
                }
                loadFragment(new P2());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg_voz = getResources().getString(R.string.pausa);
                    // Announces the following exercise and loads P3, the same destination the
                    // finished countdown uses.
                    String ejer_next = ejercicioNext;
                    ttsManager.initQueue(msg_voz + ejer_next);
                }
                loadFragment(new P3());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown, duration*1000 ms long: with duration 30 it starts at 30000 and the
        // label first reads 29 or 30 depending on the first millisUntilFinished.
        new CountDownTimer(duration*1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Leaving the screen counts as a pause. The timer stops at its next tick and resumes only
        // through the resume button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 directly rather than relying on a tick at zero remaining.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays only when pito is on, the default.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg_voz = getResources().getString(R.string.pausa);
            String ejer_next = ejercicioNext;
            ttsManager.initQueue(msg_voz + ejer_next);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is null otherwise. Replacing
        // content_main removes this fragment from that container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
