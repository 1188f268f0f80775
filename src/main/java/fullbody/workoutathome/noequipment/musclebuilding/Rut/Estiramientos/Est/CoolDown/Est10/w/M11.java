/*
 * Runs one timed cool-down exercise, the one after M10, and hands off to P12 when its countdown
 * reaches zero. onCreateView takes the eleventh exercise's fields from CoolEnt10, fills the
 * exercise layout, wires info, continue, pause, left and right, and starts a 100 ms-tick countdown
 * of CoolEnt10.timeSerie seconds. Timers are anonymous and never stored. The flags isPaused and
 * isCanceled make the active timer cancel itself on its next tick. Continue then starts a new
 * timer from timeRemaining. Finishing may play a whistle and speak the next exercise's name before
 * P12 is loaded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P12;

public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds per exercise, used for the timer length and the progress divisor.
     */
    private int duration;
    /**
     * Shared by every timer this fragment starts. Only Continue sets both back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds as of the last active tick. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt10.ejercicio11;
        desc = CoolEnt10.desc11;
        gif = CoolEnt10.gif11;
        video = CoolEnt10.video11;
        // Name spoken when moving forward, whether by finishing or by the right button.
        ejercicioNext =CoolEnt10.ejercicio12;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide handles loading only. Animation start and stop go through gifImageView elsewhere.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals for the info listener, fixed at the values read above.
        final String titu2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        // Imagen
        ImageView img = view.findViewById(R.id.ejer11);
        final int resourceId = R.drawable.ic_tool_8;
        img.setImageResource(resourceId);

        ViewGroup.LayoutParams imgparams = img.getLayoutParams();

        // Height in pixels, set before layout so that it takes effect.
        imgparams.height = 100;


        // Infoboton
        LinearLayout infoboton = view.findViewById(R.id.info);
        infoboton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls covers this screen. Continue is needed
                // afterwards.
                isPaused = true;
                Intent infostart = new Intent(getContext(), DetailActCls.class);
                infostart.putExtra("titulo", titu2);
                infostart.putExtra("desc", desc2);
                infostart.putExtra("gif", gif2);
                infostart.putExtra("video", video2);
                startActivity(infostart);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string. For example, "45"
        // yields 45000 ms below.
        duration = Integer.parseInt(CoolEnt10.timeSerie);

        // Continuar
        ImageView continuart = view.findViewById(R.id.continuar);
        continuart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes with a new timer, because the old one cancelled itself on seeing the
                // pause flag.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int progress = (int) ((millisUntilFinished )/(duration*10));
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

                // The voice cue is on unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });



        // Pausat
        ImageView pausart = view.findViewById(R.id.pausa);
        pausart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Checked by the active timer within one 100 ms tick. timeRemaining holds the
                // resume point.
                isPaused = true;

            }
        });


        // left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Without isCanceled, the old timer could still reach onFinish and load P12 after
                // this navigation.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicio);
                }
                // Left announces the current exercise and loads P11. Right announces the next one
                // and loads P12.
                loadFragment(new P11());            }

        });


        // right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicioNext);
                }
                loadFragment(new P12());            }

        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that falling progress empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS Manager
        ttsManager = new TTSManager();
        // Set up before the first timer starts, so onCountdownFinish finds it ready.
        ttsManager.init(getContext());


        // Initial countdown of duration*1000 ms with 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Integer percent of time left. With duration 45 the divisor is 450, so 45000
                    // ms gives 100, 22500 ms gives 50 and 449 ms gives 0.
                    int progress = (int) ((millisUntilFinished )/(duration*10));
                    progressBar.setProgress(progress);

                    // Updated only while active, so the value freezes at the moment of pause.
                    timeRemaining = millisUntilFinished;

                } else {
                    // A stop request waits until this tick, since the timer itself is not stored.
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
        // Only the gif restarts. The countdown stays paused.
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
        // Any time the screen leaves the foreground, the countdown pauses and waits for Continue.
        isPaused = true;
    }

    /**
     * Called by whichever timer finishes. It plays the whistle, speaks, then replaces this
     * fragment with P12.
     */
    private void onCountdownFinish() {
        // The last tick may leave the bar slightly above zero.
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless it is disabled.
        if(sharedPref.getBoolean("pito", true)){
            // Play whistle sound
            SoundPool.playWhistle(getContext());
        }

        // tts
        if(sharedPref.getBoolean("voz", true)){
            // weiter
            String pausa = getResources().getString(R.string.pausa);
            // The two strings are concatenated with no space added.
            ttsManager.initQueue(pausa + ejercicioNext);
        }


        // nächster fragment
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment is replaced without adding it to the back stack. getActivity() must be
        // non-null, which requires the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
