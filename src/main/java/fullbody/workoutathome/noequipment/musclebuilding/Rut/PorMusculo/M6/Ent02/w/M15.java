/*
 * Runs the screen for the fifteenth and final exercise in this sequence. It shows data read from
 * static fields of M6_2Activity, counts down one set, then announces the end and replaces itself
 * with MFinal. There is no next exercise, so the right button is hidden and left is the only way
 * to another step. The timer is never held by the handlers. Pause, info, onPause and left set
 * isPaused or isCanceled, and the timer cancels itself on its next tick, leaving timeRemaining for
 * continuar to restart from. The "voz" and "pito" preferences, true by default, control speech and
 * the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise.MFinal;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Checked by every tick. Pause, info and onPause set isPaused; left sets both before
     * navigating.
     */
    private boolean isPaused = false,isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, from which continuar restarts. It is 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per set, used for the first timer and as the progress divisor.
     */
    private int duration;

    private GifImageView gifImageView;

    String ejercicio,desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M6_2Activity.ejercicio15;
        desc = M6_2Activity.desc15;
        gif = M6_2Activity.gif15;
        video = M6_2Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the image only. The animation is started and stopped elsewhere.
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured by the info handler for the detail screen's extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the icon's existing layout params.
        ejer15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausing here halts the countdown on its next tick. It stays halted after the
                // detail screen closes until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Taken as seconds. Integer.parseInt throws NumberFormatException if timeSerie is not
        // numeric.
        duration = Integer.parseInt(M6_2Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer restarts from timeRemaining because the earlier one cancelled
                // itself. The flags are cleared first so its ticks are not rejected.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Remaining share of the set. With duration 20 the divisor is 200, so
                            // 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            // The timer cancels itself once a flag is set, since no handler keeps
                            // a reference to it.
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }

                // Sets only the flag. The timer picks it up on the next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags stop the countdown, the cue names this exercise, and P15 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String frase = getResources().getString(R.string.pausa);
                    frase = frase + ejercicio;
                    ttsManager.initQueue(frase);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because there is no next exercise here. The set can only end through
        // onCountdownFinish or left.
        right.setVisibility(View.GONE);

        progressBar =(ProgressBar)view.findViewById(R.id.progressBar);
        // The value falls over time, and the rotation reverses the direction in which the bar
        // empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Built before the first timer starts, since onCountdownFinish and the handlers queue
        // speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The whole set in milliseconds, checked every 100 ms. For example, a timeSerie of 20
        // starts it at 20000.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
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
        // Resumes only the animation. A countdown stopped by onPause waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();

        // The active countdown cancels on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Unlike the earlier steps, this one shows and speaks the end string and stops the animation
     * before replacing this screen with MFinal.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String frase = getResources().getString(R.string.end);
            ttsManager.initQueue(frase);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main in the host activity. It needs an attached
     * fragment, so getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
