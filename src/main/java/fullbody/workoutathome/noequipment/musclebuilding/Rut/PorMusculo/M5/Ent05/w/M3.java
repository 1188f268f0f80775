/*
 * Drives the countdown screen for the third exercise in the M5_5Activity set. It fills the title,
 * GIF and info data from the 03 static fields and counts the series length down in 100 ms ticks.
 * Every timer it starts shares the isPaused, isCanceled and timeRemaining fields. A tick cancels
 * its own timer once a flag is set, and continue builds a new timer from the saved remainder.
 * Reaching zero or tapping right loads a new P4, tapping left reloads P3, and each may be voiced
 * through TTSManager when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P4;

public class M3 extends Fragment {

    String ejercicio;
    private GifImageView gifImageView;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Any pause source sets this flag, and the active timer notices it on its next tick and
     * cancels.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow taps. It stops this screen's timer from calling onCountdownFinish
     * after the fragment has already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and starts at 0. It holds the milliseconds the continue
     * button resumes from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data comes from M5_5Activity statics at view creation, so those fields must
        // be set before this fragment is shown. ejercicio04 supplies the name spoken when moving
        // on.
        ejercicio = M5_5Activity.ejercicio03;
        desc = M5_5Activity.desc03;
        gif = M5_5Activity.gif03;
        video = M5_5Activity.video03;
        ejercicioNext = M5_5Activity.ejercicio04;

        TextView txtNombreEjer = rootView.findViewById(R.id.titulo);
        txtNombreEjer.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imagen = (ImageView) rootView.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // The LayoutParams object is edited in place, in pixels, before the first layout pass, so
        // the 100 px height applies when the view is first measured.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the detail activity pauses the countdown. It does not resume on return
                // unless continue is tapped.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series length is in whole seconds. Non-integer text makes parseInt throw, and a zero
        // length would make the tick division invalid.
        duration = Integer.parseInt(M5_5Activity.timeSerie);

        // boton continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A paused timer has already cancelled itself, so a new one is built from the
                // saved remainder. For example, 7800 ms left shows 7 on the first tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration * 10 is one percent of the series in milliseconds. With 40
                            // seconds the divisor is 400, so 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Prompts are spoken unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // boton pausa
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Because the flag is checked on each tick, the timer stops on its next tick even
                // though the flag is set after the prompt is queued.
                isPaused = true;
            }
        });

        // boton <<--
        ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before leaving, so the timer cancels itself instead of
                // finishing after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa text and the exercise name are joined with no separator.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P3());
            }
        });

        // boton -->>
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        // ver el time serie
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is flipped so it drains from the other side as the percentage drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Count down timer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first countdown starts at once in milliseconds. For example, 40 seconds becomes
        // 40000 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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
        // Leaving the screen pauses the countdown too. onStart restarts only the GIF, not the
        // timer.
        isPaused = true;
    }

    /**
     * Called when either timer reaches zero. It clears the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, and loads a new P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P4());
    }

    /**
     * Commits a replacement of the content_main container in the host activity. The fragment must
     * still be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fm) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fm);
        fragmentTransaction.commit();
    }
}
