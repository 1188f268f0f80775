/*
 * Drives the timed screen for the sixth exercise of this day. It takes the exercise name,
 * description, animation and video from static fields on Dia27 and counts down Dia27.timeSerie
 * seconds on a label and a progress bar. All countdowns share the isPaused, isCanceled and
 * timeRemaining fields, so pausing, leaving or navigating just sets flags that the running timer
 * checks each tick before cancelling itself. The continue button starts a new timer from the
 * stored remaining time. Finishing or pressing an arrow replaces this fragment with P6 (back) or
 * P7 (forward), with a whistle and speech controlled by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick. When it is true, the running countdown cancels within about 100 ms, and
     * it remains true until continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons right before they leave this screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Resuming starts from this value, so at most one
     * 100 ms tick is lost.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation, so later changes to Dia27 do not reach this screen.
        ejercicio = Dia27.ejercicio06;
        desc = Dia27.desc06;
        gif = Dia27.gif06;
        video = Dia27.video06;
        ejercicioNext = Dia27.ejercicio07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer6 = (ImageView) view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, not dp, so the icon's physical size depends on screen
        // density.
        ejer6.getLayoutParams().height=100;

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting the pause flag before opening the detail activity stops the countdown at
                // its next tick, so time does not run out while details are shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an int, or Integer.parseInt throws NumberFormatException. It must be above
        // zero because progress divides by duration * 10.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, a pause at 8,750 ms left resumes as an 8,750 ms countdown.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds shown rounded down: 8,750 ms displays as 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: with a 20 s duration and 5,000 ms left, 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz",true)){
                    String speech_iwin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech_iwin);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech_iwin);
                }
                // The countdown notices this flag only at its next tick, not instantly.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags ensures the countdown owned by this fragment cancels itself
                // after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(speech_iwin + ej);
                }
                // Returns to P6. The spoken text uses this screen's own exercise name.
                loadFragment(new P6());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String speech_iwin = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(speech_iwin + ej);
                }
                loadFragment(new P7());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Assigned after the listeners exist, which works because they look up the field only when
        // clicked. The handlers use it without a null check.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full duration, multiplied in int before widening: 20 s
        // becomes 20,000 ms.
        long millisInFuture = duration*1000;
        new CountDownTimer(millisInFuture, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on becoming visible, but timing stays stopped until continue is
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
        // Pausing here means returning to the screen needs the continue button to resume the
        // countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forced to zero because the final tick can leave a small leftover value.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" is stored as false. The spoken announcement depends on
        // "voz" the same way.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String speech_iwin = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(speech_iwin + ej);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment being attached, since getActivity() is called directly. Whatever
        // is in content_main is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
