/*
 * Runs one timed exercise screen, the sixth entry read from Dia03, as a countdown fragment.
 * onCreateView fills in the title and animation, parses the set length, wires the buttons and
 * starts a countdown. Buttons and onPause flip the isPaused and isCanceled flags. Each timer polls
 * those flags per tick and cancels itself, and the resume button starts a new timer from
 * timeRemaining. When time runs out, or on back or forward, the fragment may speak a cue and then
 * replaces itself in content_main with P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P7;

public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the starting point for the resume
     * button. It is 0 until a first tick lands.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia03's static fields must be filled before this fragment is built. Index 07 gives only
        // the name announced when moving on.
        ejercicio = Dia03.ejercicio06;
        desc = Dia03.desc06;
        gif = Dia03.gif06;
        video = Dia03.video06;
        ejercicioNext = Dia03.ejercicio07;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Mutates the LayoutParams object in place ahead of the first layout pass, so no
        // setLayoutParams call is needed; the value is in pixels.
        params.height = 100;
        LinearLayout llinfo = view.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // isPaused makes the countdown cancel on its next tick, so it stays halted until
                // the resume button is pressed after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                M6.this.startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Set length in seconds. A non-integer timeSerie throws NumberFormatException, and 0 makes
        // the progress division throw on the first tick.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resuming starts a new timer from timeRemaining. The flags are cleared first so
                // the new timer's own first tick does not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the set still left: duration 20 gives a divisor of
                            // 200, so 5000 ms left yields 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The preference defaults to true, so cues are spoken unless voz has been stored
                // as false.
                if (sharedPref.getBoolean("voz",true)){
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // Only the flag is set. The timer sees it within 100 ms and cancels itself,
                // keeping the last timeRemaining.
                isPaused = true;
            }
        });

        ImageView backX = view.findViewById(R.id.left);
        backX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags halt the timer before replacement, so it cannot later run
                // onCountdownFinish and navigate again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String txt = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(txt+ejer);
                }
                // Back announces this exercise and reloads P6, while forward announces the next
                // one and loads P7.
                loadFragment(new P6());
            }
        });


        ImageView forwX = view.findViewById(R.id.right);
        forwX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String txt = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(txt+ejer);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before the view is returned, which is before any click or finish handler can call
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened to long; duration 20 gives 20000 ms.
        long millisInFuture = duration * 1000; // convert seconds to milliseconds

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
        // Going to the background pauses the countdown. Nothing restarts it automatically, so the
        // resume button is needed.
        isPaused = true;
    }

    /**
     * Called when a timer hits zero uncancelled. It empties the bar, whistles if pito is on,
     * speaks the next exercise name if voz is on, then moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String txt = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(txt+ejer);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // The manager comes from getActivity(), so the fragment must be attached. replace swaps
        // this fragment out of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
