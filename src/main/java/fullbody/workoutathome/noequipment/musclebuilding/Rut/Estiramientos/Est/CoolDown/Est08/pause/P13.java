/*
 * Shows a countdown rest screen ahead of a stretching exercise, loading its title, description,
 * GIF and video from CoolEnt08's static fields and its seconds from CoolEnt08.timePause. The first
 * CountDownTimer starts inside onCreateView and updates the digits, the progress bar and
 * timeRemaining on each 100 ms tick. At the end it whistles, announces the coming exercise and
 * loads M13. The controls and onPause halt a timer only through isPaused and isCanceled, which
 * each tick checks before cancelling itself. Continue starts a new timer from timeRemaining, back
 * loads M12 and forward loads M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Holds the exercise before this rest; back speaks it before loading M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    /**
     * Read by every tick of both timers; pause, info, back, forward and onPause set it, and only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Only back and forward set this, so any timer still counting stops on its next tick once this
     * screen is being left.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds recorded by the last unpaused tick, used by continue as the new
     * starting point; it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 12 is the exercise before this rest and index 13 the one it leads into; the values
        // are read once, when the view is built.
        ejercicio0Name = CoolEnt08.ejercicio12;
        ejercicioName = CoolEnt08.ejercicio13;
        ejercicioDesc = CoolEnt08.desc13;
        ejercicioGif = CoolEnt08.gif13;
        ejercicioVideo = CoolEnt08.video13;

        TextView head =  view.findViewById(R.id.titulo);
        head.setText(ejercicioName);

        // gif
        gifImageView =  view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // PASOS
        ImageView ico = (ImageView)  view.findViewById(R.id.ejer13);
        ico.setImageResource(R.drawable.ic_ejercicios);
        // Colours the step icon for exercise 13 to mark the current position in the step row; 100
        // is a pixel height.
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ico.getLayoutParams().height = 100;


        // Final locals so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();
                // The detail activity covers this screen, so the countdown is flagged as paused
                // and waits for continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" turns voice cues on or off and "pito" the whistle; each check below treats a
        // missing key as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException if the string is not a whole
        // number.
        duration = Integer.parseInt(CoolEnt08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation draws the bar mirrored.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds, for instance, becomes 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The flag takes effect on the running timer's next tick, within about 100 ms,
                // which then cancels it with timeRemaining kept.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String spStr2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(spStr2);
                }
            }});

        ImageView btnUndo = (ImageView) view.findViewById(R.id.left);
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The running timer stops at its next tick; the previous exercise's name is spoken
                // and M12 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }});

        ImageView btnForward = (ImageView) view.findViewById(R.id.right);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The running timer stops at its next tick; this exercise's name is spoken and M13
                // replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }});


        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz",true)){
                    String spStr2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(spStr2);
                }

                gifImageView.startAnimation();

                // The flags are cleared before start, since a tick that still saw them set would
                // cancel the new timer at once.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining time, not the full rest; it reads the same
                // flags, so it can be paused again the same way.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // share of the pause left, in percent
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 and 5000 ms left, progress is 5000 / (20 * 10) =
                            // 25.
                            progressBar.setProgress(progress);

                            // para renaudar desde pos
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Cancelling here keeps timeRemaining at the last running tick.
                            this.cancel();
                        }
                    }

                    // No whistle or voice cue on this path; M13 is loaded directly.
                    public void onFinish() {

                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();

            }});

        // tiempo
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {

                    // Integer division truncates, so 5900 ms shows "5".
                    textView.setText("" + millisUntilFinished / 1000);

                    // share of the pause left, in percent
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Near the start of a 20-second rest, 19900 / 200 gives 99; the value sinks
                    // toward 0 as time runs out.
                    progressBar.setProgress(progress);

                    // para renaudar desde pos
                    timeRemaining = millisUntilFinished;
                }else{
                    // After a stop, only continue starts another timer.
                    this.cancel();
                }
            }

            public void onFinish() {

                // Whistle and spoken name each depend on their own preference.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is emptied before the switch.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts each time the screen becomes visible, but the countdown stays
        // paused until continue is tapped.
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
        // Backgrounding or covering the screen halts the countdown at the next tick; only continue
        // resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // The new fragment replaces the one in content_main; the commit is queued and runs after
        // this method returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
