/*
 * Shows the rest countdown that comes before the seventh-position exercise of this cool-down
 * routine, taking that exercise's title, description, GIF, video and the rest length from static
 * fields of CoolEnt03. onCreateView wires the info, pause, left, right and continue buttons, then
 * starts a 100 ms countdown. The listeners and timers share the isPaused and isCanceled flags,
 * which a timer reads only on its next tick to cancel itself. They also share timeRemaining, which
 * the continue button uses to start a fresh timer from where the last one stopped. When a
 * countdown ends, or the left or right button is tapped, loadFragment swaps M5 or M6 into the
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M6;

public class P6 extends Fragment {

    /**
     * ejercicio0Name is the exercise the left button returns to and is spoken on that path; the
     * other four describe the exercise this rest leads into.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * isPaused stops a running timer on its next tick but lets continue resume it; besides the
     * pause button, it is set by info, left, right and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused whenever this fragment navigates away; only the continue button
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds, also used as the base that turns remaining milliseconds into a 0 to
     * 100 progress value.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran without cancelling; continue restarts from here,
     * and it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // exercise names on top an bottom of the pause fragment
        ejercicio0Name = CoolEnt03.ejercicio05;
        ejercicioName = CoolEnt03.ejercicio06;
        ejercicioDesc = CoolEnt03.desc06;
        ejercicioGif = CoolEnt03.gif06;
        ejercicioVideo = CoolEnt03.video06;

        TextView tejercicioName = view.findViewById(R.id.titulo);
        tejercicioName.setText(ejercicioName);

        // gif demo
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the GifImageView; its animation is then started and
        // stopped by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // exercise image with color red
        ImageView ejercicioImageView = view.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of it in the dark red colour.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is laid out, so it overrides the
        // inflated size.
        ejercicioImageView.getLayoutParams().height = 100;

        // Details Activity
        String titu =ejercicioName;
        // These locals are captured by the info listener, so the details screen gets the values
        // read at view creation.
        String des =ejercicioDesc;
        String g =ejercicioGif;
        String v =ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details screen stops the countdown on its next tick, and nothing
                // restarts it on return except the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // description
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // sounds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // times
        duration = Integer.parseInt(CoolEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // invert progress bar
        progressBar.setRotation(180);

        // count down number
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // Every spoken prompt below goes through initQueue on this single instance.
        ttsManager.init(getContext());

        // ProgressBar
        long totalTime = duration * 1000;

        // pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer sees the flag on its next tick and cancels without updating, so
                // timeRemaining keeps the value from the last tick before the pause.
                isPaused = true;
                // sound for pause
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        //  left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer takes the cancel branch on its next tick
                // rather than continuing to update this screen.
                isCanceled = true;
                // sound for left
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                // Goes back to the previous exercise screen, M5, after announcing its name.
                loadFragment(new M5());
            }
        });

        // right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // sound for right
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Skips the rest and opens M6, the same screen the countdown opens when it ends.
                loadFragment(new M6());
            }
        });

        // continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // sound for continue
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags is what lets the new timer's ticks update the label, the bar
                // and timeRemaining.
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                // Resumes from timeRemaining with the same tick body, but its onFinish opens M6
                // directly, without the whistle, spoken name or progress reset that the first
                // timer performs.
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so the label shows 9 from 9999 ms down
                            // to 9000 ms, and 0 during the last second.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent, so this
                            // yields 0 to 100; for example, with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs over the full rest
        // length.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // whistle to go to next fragment
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference, on when unset, controls the whistle separately from
                    // speech.
                    SoundPool.playWhistle(getContext());
                }
                // sound to go to next fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // reset progress
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped after onPause until continue is
        // pressed.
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
        // Setting isPaused makes the timer cancel on its next tick once the fragment leaves the
        // foreground, so the rest does not keep counting in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment, which removes this one. The
     * fragment must still be attached, because getActivity() returns null otherwise. commit()
     * applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
