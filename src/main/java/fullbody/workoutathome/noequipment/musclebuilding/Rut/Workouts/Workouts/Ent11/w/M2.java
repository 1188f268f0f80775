/*
 * Shows the second exercise of the Ent11 routine as a timed screen. It reads its own title,
 * description, gif and video from Ent11Activity and also keeps the third exercise's name to
 * announce next. A countdown of Ent11Activity.timeSerie seconds updates the seconds text, the
 * progress bar and timeRemaining every 100 ms. The info, pause, back and forward controls and
 * onPause set isPaused or isCanceled, which makes that countdown cancel itself on its next tick.
 * The continue button starts a new countdown from timeRemaining. The back control goes to P2,
 * while the forward control and a finished countdown both go to P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P3;

public class M2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, used both to start the countdown and to scale progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Stop flags checked by every running countdown on each tick. isCanceled is set only by the
     * back and forward controls, and the continue button clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused, and the starting point when the
     * continue button is pressed. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio, ejercicioNext, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise fields are read once, so changes to them on Ent11Activity after this point
        // do not reach this screen.
        ejercicio = Ent11Activity.ejercicio02;
        desc = Ent11Activity.desc02;
        gif = Ent11Activity.gif02;
        video = Ent11Activity.video02;
        // The name of the next exercise, spoken when the user moves forward or the time runs out.
        ejercicioNext = Ent11Activity.ejercicio03;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Snapshots captured by the info listener, holding the values read above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer2 icon gets ic_tool_8 and a height of 100 pixels, set on the view's existing
        // layout params.
        ImageView iconoImageView = view.findViewById(R.id.ejer2);
        iconoImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconoImageView.getLayoutParams();
        params.height = 100; // Altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick. Coming back from the detail screen
                // restarts only the gif in onStart; the time resumes only through the continue
                // button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be whole seconds as text; a non-numeric value throws
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Ent11Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new countdown from cancelling on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 8.3 s left stores 8300, and the new countdown starts
                // at 8300 ms instead of the full duration.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice prompt plays unless the "voz" preference is switched off, since a
                // missing key reads as true.
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }
                // isPaused is set after the spoken prompt is queued; the countdown cancels at its
                // next tick either way.
                isPaused = true;
            }
        });

        ImageView iconoLeft = view.findViewById(R.id.left);
        iconoLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's countdown before P2 replaces it. The spoken text
                // is the pausa string followed by the current title with no separator.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String orejercicio = ejercicio;
                    ttsManager.initQueue(pause+orejercicio);
                }
                loadFragment(new P2());
            }
        });

        ImageView iconoRight = view.findViewById(R.id.right);
        iconoRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same stop-and-announce step as the back control, except that it
                // speaks the next exercise's name and loads P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String orejercicio = ejercicioNext;
                    ttsManager.initQueue(pause+orejercicio);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so its fill shrinks from the opposite side as time runs
        // down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners, but it is used only from them and from onCountdownFinish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 45 becomes 45000.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detener el temporizador si está en pausa o cancelado
                } else {
                    // The value is truncated to whole seconds, so 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 ms gives
                    // 50, and the last ticks give 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Dividimos entre duration * 10 para obtener el progreso en porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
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
        // The countdown cancels on its next tick. onStart later restarts only the gif, not the
        // timer.
        isPaused = true;
    }

    /**
     * When the time runs out, this empties the bar and plays the whistle if "pito" is on. If "voz"
     * is on, it speaks the pausa string plus the next exercise's name, then hands content_main to
     * P3. The gif is not stopped here, and the end text is not shown.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ejercicio = getResources().getString(R.string.pausa);
            String orejercicio = ejercicioNext;
            ttsManager.initQueue(ejercicio+orejercicio);
        }

        Fragment fragment3 = new P3();
        loadFragment(fragment3);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main. It relies on getActivity() being non-null, so
        // it must run while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
