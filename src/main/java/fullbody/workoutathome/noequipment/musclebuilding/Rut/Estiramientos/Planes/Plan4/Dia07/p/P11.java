/*
 * Runs the rest countdown before exercise eleven of day seven. It shows that exercise's title and
 * animation, then replaces itself with a new M11. Exercise data comes from static Dia07 fields.
 * onCreateView sets up the screen, wires five buttons and starts a countdown of Dia07.timePause
 * seconds. The timers and the buttons share isPaused, isCanceled and timeRemaining: a button sets
 * a flag, the running timer cancels itself on its next tick, and continuar starts a new timer from
 * the recorded remainder. The "voz" preference gates the speech and "pito" gates the whistle; a
 * missing key counts as true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M11;

public class P11 extends Fragment {

    private TextView textView;
    /**
     * Whole seconds of rest. This single value sets both the countdown length and the divisor for
     * the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Any tick that sees either flag set cancels its own timer. This is how pause, info, both
     * arrows and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left at the last tick that ran unpaused. Resuming starts from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (ten) supplies only this name, which the left button speaks;
        // everything else on the screen is exercise eleven.
        ejercicio0Name = Dia07.ejercicio10;
        ejercicioName = Dia07.ejercicio11;
        ejercicioDesc = Dia07.desc11;
        ejercicioGif = Dia07.gif11;
        ejercicioVideo = Dia07.video11;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //imagen de ejercicio
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejero = v.findViewById(R.id.ejer11);
        ejero.setImageResource(R.drawable.ic_ejercicios);
        ejero.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A pixel height of 100 is written into the existing layout params of the ejer11 marker.
        ejero.getLayoutParams().height = 100;

        //aquí para pasar los datos especificos del fragmento a la actividad receptora
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v1=ejercicioVideo;

        LinearLayout info =v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest, so the countdown does not expire
                // behind it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For "45" this yields 45, so timeInMilis is 45000. Any non-numeric value throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia07.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotated bar empties toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Each view creation gets its own TTS manager, and every spoken cue in this fragment goes
        // through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //El tiempo en milisegundos
        long timeInMilis = duration*1000;


        ImageView pausa= v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not touched directly; it cancels itself on its next tick after
                // seeing the flag.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nPause);
                }

            }
        });

        ImageView left= v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the replacement, so this countdown stops writing to
                // the old view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicio0Name;
                    ttsManager.initQueue(desc);
                }
                // Goes back by replacing this screen with a new M10, without passing on the
                // countdown state.
                loadFragment(new M10());
            }
        });

        ImageView right= v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping speaks exercise eleven's name, matching the cue given when the rest
                    // expires.
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar=v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nWieder = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nWieder);
                }

                // Clearing the flags before starting is required; a flag left set would cancel the
                // new timer on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Pausing at 20000 ms and resuming creates a 20000 ms timer. Progress keeps
                // dividing by the full duration, so the bar continues from its paused level.
                long newTimeInMilis = timeRemaining;

                new CountDownTimer(newTimeInMilis, 100) {
                    @Override
                    public void onTick(long timeLeft) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeLeft/1000));
                            // The result is the percent of the rest still left. For duration 45
                            // and 9000 ms left, 9000 / 450 gives 20.
                            int progress = (int) (timeLeft / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeft;
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path moves on silently, without the whistle, the name cue or
                        // the progress reset.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        //esta es la cuenta original regresiva
        new CountDownTimer(timeInMilis, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown truncated, so 999 ms displays 0.
                    textView.setText(String.valueOf(timeLeft/1000));
                    int progress = (int) (timeLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeLeft;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both end-of-rest cues default to on when the keys are missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = ejercicioName;
                    ttsManager.initQueue(desc);
                }

                // Forces the bar to zero, since the last tick can leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only the animation restarts on becoming visible; the timer waits for continuar.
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
        // Backgrounding the app stops the countdown just as the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Relies on getActivity() being non-null, so it works only while attached. The replace is
        // committed asynchronously into content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
