/*
 * Presents the twelfth timed exercise of the day: the texts and gif come from the slot-12 fields
 * of Dia03, a countdown of Dia03.timeSerie seconds begins when the view is created, and its finish
 * moves on to P13. Timers are stopped only by polling. On each 100 ms tick a timer checks isPaused
 * and isCanceled, otherwise it saves the time left in timeRemaining for continuar to start a new
 * timer from. Info, pause and onPause set isPaused, while the prev and next arrows also set
 * isCanceled before replacing the fragment. The whistle and speech depend on the "pito" and "voz"
 * preferences, true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P13;

public class M12 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer on every tick, where either flag being true makes the timer cancel
     * itself. timeRemaining is the millisecond count of the last tick that was not cancelled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio12;
        desc = Dia03.desc12;
        gif = Dia03.gif12;
        video = Dia03.video12;
        ejercicioNext = Dia03.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final values so the anonymous info listener can capture them as they were at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejercicioImage = view.findViewById(R.id.ejer12);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed 100 px height, since LayoutParams use pixels.
        ejercicioImage.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown is held while the detail activity is shown, and the timer cancels
                // on its next tick with timeRemaining preserved.
                gifImageView.stopAnimation();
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
        // A non-integer string makes parseInt throw NumberFormatException, and the value must be
        // above zero because duration * 10 is a divisor in onTick.
        duration = Integer.parseInt(Dia03.timeSerie);

        // Counter Timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored remainder, so 17,600 ms left starts a 17,600 ms timer.
                // The flags are reset before it starts, or it would cancel itself at once.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Turns remaining time into a value from 100 to 0. With duration 40,
                        // 40,000 ms gives 40,000 / 400 = 100, and 10,000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not touched here. It sees the flag within 100 ms and cancels, and
                // timeRemaining stays at the prior tick.
                isPaused = true;
            }
        });
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before leaving so this fragment's timer cannot finish
                // later and push P13 over the fragment the user chose.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioToSay = ejercicio;
                    ttsManager.initQueue(text + ejercicioToSay);
                }
                loadFragment(new P12());
            }
        });
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioToSay = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioToSay);
                }
                loadFragment(new P13());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation flips the bar so the decreasing value empties it from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts and only used from later callbacks, so it is ready
        // when speech is queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeRemain = duration * 1000;

        CountDownTimer countDown = new CountDownTimer(timeRemain, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDown.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts the animation alone, and the countdown needs continuar to run again.
        gifImageView.startAnimation();
    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioToSay = ejercicioNext;
            ttsManager.initQueue(text + ejercicioToSay);
        }
        loadFragment(new P13());
    }

    /**
     * Puts the given fragment into R.id.content_main with no back-stack entry, and it depends on
     * getActivity() being non-null, which requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
