/*
 * Drives the eleventh timed exercise of the day: the layout is filled from the slot-11 fields of
 * Dia03, a countdown of Dia03.timeSerie seconds starts as soon as the view exists, and its end
 * hands over to P12. No timer is cancelled directly. Each 100 ms tick polls the isPaused and
 * isCanceled flags and stores the time left in timeRemaining, which continuar uses to start a
 * replacement timer. Info, pause and onPause raise only isPaused, while the prev and next arrows
 * raise both flags before replacing the fragment. Whistle and voice cues are gated by the "pito"
 * and "voz" preferences, which default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P12;

public class M11 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by all timers this fragment starts: a true value in either flag makes the timer
     * cancel itself on its next tick, and timeRemaining holds the milliseconds from the last tick
     * that went through.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio11;
        desc = Dia03.desc11;
        gif = Dia03.gif11;
        video = Dia03.video11;
        ejercicioNext = Dia03.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener, holding the values read when the view was
        // created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejercicioImage = view.findViewById(R.id.ejer11);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, 100 px, whatever the screen density.
        ejercicioImage.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the gif and raising isPaused puts the countdown on hold while the
                // detail activity is open.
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
        // parseInt rejects a non-numeric string with NumberFormatException, and zero must be
        // avoided because onTick uses duration * 10 as a divisor.
        duration = Integer.parseInt(Dia03.timeSerie);

        // Counter Timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a fresh timer from the saved remainder, for example 8,400 ms.
                // Both flags are cleared first, or the new timer would cancel on its first tick.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the remaining time to 100 down to 0. With duration 20, 20,000 ms
                        // gives 20,000 / 200 = 100, and 5,000 ms gives 25.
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
                // Raising the flag is the whole pause. The timer notices within 100 ms and
                // cancels, and timeRemaining keeps the previous tick's value.
                isPaused = true;
            }
        });
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first stops this fragment's timer from later reaching
                // onCountdownFinish and loading P12 over the fragment that was navigated to.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioToSay = ejercicio;
                    ttsManager.initQueue(text + ejercicioToSay);
                }
                loadFragment(new P11());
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
                loadFragment(new P12());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the shrinking value empty it from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before the first timer starts, so click handlers and onFinish can queue speech.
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
        // Restarts only the gif, and the countdown resumes only through continuar.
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
        loadFragment(new P12());
    }

    /**
     * Swaps the R.id.content_main container to the given fragment without a back-stack entry, and
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
