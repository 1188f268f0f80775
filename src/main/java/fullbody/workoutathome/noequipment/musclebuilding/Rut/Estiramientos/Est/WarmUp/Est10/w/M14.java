/*
 * Shows the timed exercise stored in WaEnt10's entries numbered 14 and keeps the name of entry 15
 * for announcing what comes next. The set length comes from WaEnt10.timeSerie in seconds and
 * drives a countdown that updates a seconds label and a progress bar. Pause, info, arrows and
 * lifecycle callbacks only set the shared flags isPaused and isCanceled, and the countdown reacts
 * on its next tick by cancelling itself. continuar resumes from timeRemaining with a new
 * countdown. Completion or the right arrow loads P15, and the left arrow loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P15;

public class M14 extends Fragment {

    /**
     * Filled from WaEnt10 in onCreateView. ejercicioNext is only spoken, never shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick: while either flag is set, the tick cancels the countdown instead of
     * updating the view. Only continuar resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last unpaused millisUntilFinished, and the start point for continuar. It is 0 before any
     * tick has run.
     */
    private long timeRemaining = 0L;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds. It must be positive, since each tick divides by duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt10.ejercicio14;
        desc = WaEnt10.desc14;
        gif = WaEnt10.gif14;
        video = WaEnt10.video14;
        ejercicioNext = WaEnt10.ejercicio15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

// Bind to gifImageView using id
        gifImageView = v.findViewById(R.id.gifImageView);
// Load the GIF and bind it to the gifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener as they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejerImage = v.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Value in pixels on the layout params.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout viewdetails = v.findViewById(R.id.info);
        viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the set: the gif halts and the countdown cancels on its
                // next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // "voz" toggles spoken cues and "pito" the whistle; both default to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-numeric timeSerie, so onCreateView would not
        // return a view.
        duration = Integer.parseInt(WaEnt10.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new countdown starts from timeRemaining, because the previous one cancelled
                // itself when paused. For example, 7,800 ms left resumes at 7,800.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the set still left, out of 100: with duration 45, 9,000 ms
                            // remaining gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause, info and arrows are only noticed here, up to 100 ms after the
                            // click.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned further down, which works because clicks cannot
                    // run before onCreateView returns.
                    ttsManager.initQueue(textReady);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textReady);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the countdown cancel itself on its next tick, before the
                // fragment change takes effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.pausa);
                    String textGo = ejercicio;
                    // Announces this exercise's name, then loads P14.
                    ttsManager.initQueue(textReady + textGo);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow, but announces ejercicioNext and loads P15, as a finished
                // countdown does.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.pausa);
                    String textGo = ejercicioNext;
                    ttsManager.initQueue(textReady + textGo);
                }
                loadFragment(new P15());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Mirrored by the 180-degree rotation while it drains with the time left.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // initialize tts engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Milliseconds for the whole set: 45 seconds gives 45,000, with ticks every 100 ms.
        long millisInFuture = (duration) * 1000;
        // Timer
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 9,950 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts. The countdown stays paused until continuar is pressed.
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
        // Hiding the fragment pauses the countdown exactly as the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, plays the whistle or speech as preferences allow, then loads P15.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textReady = getResources().getString(R.string.pausa);
            String textGo = ejercicioNext;
            ttsManager.initQueue(textReady + textGo);
        }

        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the contents of content_main. commit runs the change later, not immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
