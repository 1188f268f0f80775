/*
 * Drives one timed step of a routine. onCreateView fills the screen from the static Dia25 fields
 * for this step and starts a countdown lasting Dia25.timeSerie seconds. The listeners and timer
 * callbacks communicate only through the isPaused, isCanceled and timeRemaining fields. A pause
 * sets a flag that makes the running timer cancel itself on its next tick, and continuar creates a
 * replacement timer from the stored remainder. When time runs out, or an arrow is used, optional
 * whistle and speech cues play before loadFragment moves the container on to P13, or back to P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P13;

public class M12 extends Fragment {
    String  ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Whole seconds for this step, parsed from Dia25 and also used to scale the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked on every tick; when pause, info, an arrow or onPause has set it, the ticking timer
     * cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remainder reported by a tick, in milliseconds, and feeds the resumed timer;
     * it is 0 if no tick has happened yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step uses the Dia25 fields numbered 12 and takes its next title from number 13;
        // those statics must hold data before this fragment is built.
        ejercicio = Dia25.ejercicio12;
        desc = Dia25.desc12;
        gif = Dia25.gif12;
        video = Dia25.video12;
        ejercicioNext = Dia25.ejercicio13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these final copies, so the detail activity receives the
        // values held when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //ejercicios
        ImageView ejercicioView = rootView.findViewById(R.id.ejer12);

        ejercicioView.setImageResource(R.drawable.ic_tool_8);
        ejercicioView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        //pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt rejects non-numeric text with NumberFormatException; "20" yields a
        // 20-second step.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both flags first lets the new timer's ticks proceed instead of
                // cancelling immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms left shows 100 and
                            // 5000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // This keeps the resume point current at each tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference, true by default, controls every spoken cue; the TTS
                // instance is ready because onCreateView builds it.
                if(sharedPref.getBoolean("voz", true)){
                    String  s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing halts the animation at once, while the countdown stops only when its
                // next tick sees the flag.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){
                    String  s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set first, so an active timer cancels itself on its next tick
                // instead of updating the outgoing screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String  s = getResources().getString(R.string.pausa);
                    // The backward cue names the current exercise, and the forward cue names the
                    // next one.
                    s = s + ejercicio;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String  s = getResources().getString(R.string.pausa);
                    s = s + ejercicioNext;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar drains.
        progressBar.setRotation(180);

        // The timer label and bar are bound before the countdown starts, since each tick writes to
        // them.
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds with a 100 ms tick interval; duration 20 gives 20000.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                }else {
                    // Integer division truncates the display, so 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Returning restarts only the animation; the countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // When the fragment pauses, the flag makes the current timer cancel itself on its next
        // tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared at the end because the last tick may have left a small nonzero value.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String  s = getResources().getString(R.string.pausa);
            s = s + ejercicioNext;
            ttsManager.initQueue(s);
        }

        // The automatic advance leads to P13, the same screen as the right arrow.
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment){
        // getActivity() must not be null here, so the fragment has to be attached; the
        // content_main replacement runs once commit is processed.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
